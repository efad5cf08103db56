/*
 * Posts to the backup upload path with only the token; no reply data is read beyond status and
 * msg.
 */
package com.fenratro.network;

/** Backs the user's data up now (the server stamps the time). */
public class AutoBackUpUpLoadNet extends BaseNet {
    public AutoBackUpUpLoadNet(InterfaceCallback callback) {
        super(24580, callback);
    }

    @Override
    protected String getPath() {
        return "/backup/upload";
    }
}
