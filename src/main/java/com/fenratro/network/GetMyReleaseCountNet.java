/*
 * Posts only the token and keeps the reply's "going" count as a string.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;

/** How many of the user's job releases are going. */
public class GetMyReleaseCountNet extends BaseNet {
    private String going;

    public GetMyReleaseCountNet(InterfaceCallback callback) {
        super(16397, callback);
    }

    @Override
    protected String getPath() {
        return "/release/my_count";
    }

    @Override
    protected void parse(JSONObject json) {
        // The count is kept as text and is null when the key is missing.
        going = json.getString("going");
    }

    public String getGoing() {
        return going;
    }
}
