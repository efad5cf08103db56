/*
 * Posts one feedback text, and the reply carries only status and msg.
 */
package com.fenratro.network;

import java.util.Map;

/** Sends a feedback text. */
public class BackFeedNet extends BaseNet {
    private final String content;

    public BackFeedNet(String content, InterfaceCallback callback) {
        super(8213, callback);
        this.content = content;
    }

    @Override
    protected String getPath() {
        return "/user/feedback";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // A null content is dropped by BaseNet.run, so only the token is sent.
        params.put("content", content);
    }
}
