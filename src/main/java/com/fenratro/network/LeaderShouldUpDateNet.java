/*
 * Asks "/friend/should_update" with no parameters of its own and keeps the two reply strings,
 * should_update and hongbao_url, for their getters.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;

/** Whether the leader should complete his workers' pay info: "1" yes, "2" yes with a red packet (hongbao_url), "0" no. */
public class LeaderShouldUpDateNet extends BaseNet {
    private String should_update;
    private String hongbao_url;

    public LeaderShouldUpDateNet(InterfaceCallback callback) {
        super(24581, callback);
    }

    @Override
    protected String getPath() {
        return "/friend/should_update";
    }

    @Override
    protected void parse(JSONObject json) {
        should_update = json.getString("should_update");
        // Read even when should_update is not "2"; then it holds whatever the reply has, or null
        // if the field is absent.
        hongbao_url = json.getString("hongbao_url");
    }

    public String getShould_update() {
        return should_update;
    }

    public String getHongbao_url() {
        return hongbao_url;
    }
}
