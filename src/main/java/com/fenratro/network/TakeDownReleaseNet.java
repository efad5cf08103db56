/*
 * Sends one release id to "/release/take_down" under the key "id" and keeps nothing from the
 * reply.
 */
package com.fenratro.network;

import java.util.Map;

/** Takes one of the user's going releases down. */
public class TakeDownReleaseNet extends BaseNet {
    private final String id;

    public TakeDownReleaseNet(String id, InterfaceCallback callback) {
        super(32771, callback);
        this.id = id;
    }

    @Override
    protected String getPath() {
        return "/release/take_down";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("id", id);
    }
}
