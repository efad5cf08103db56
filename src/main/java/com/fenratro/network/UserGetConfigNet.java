/*
 * Fetches the user's settings from "/user/get_config", sending no parameters of its own. It reads
 * the reply's "info" object into a UserConfigEntity; UserUpdateConfigNet stores such settings
 * back.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.UserConfigEntity;

/** The user's settings. */
public class UserGetConfigNet extends BaseNet {
    /**
     * Null until a reply has been parsed.
     */
    private UserConfigEntity userConfigEntity;

    public UserGetConfigNet(InterfaceCallback callback) {
        super(24578, callback);
    }

    @Override
    protected String getPath() {
        return "/user/get_config";
    }

    @Override
    protected void parse(JSONObject json) {
        userConfigEntity = parseObject(json, "info", UserConfigEntity.class);
    }

    public UserConfigEntity getUserConfigEntity() {
        return userConfigEntity;
    }
}
