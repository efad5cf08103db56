/*
 * Fetches the certification state from "/user/get_cert", sending the token and user_id as explicit
 * parameters. It reads the reply's "info" object into a UserInfoCert for getUserInfoCert().
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.UserInfoCert;
import java.util.Map;

/** The user's certification state. */
public class UserInfoCertNet extends BaseNet {
    private final String token;
    private final String user_id;
    /**
     * Null until a reply has been parsed, so getUserInfoCert() can return null before then.
     */
    private UserInfoCert userInfoCert;

    public UserInfoCertNet(String token, String user_id, InterfaceCallback callback) {
        super(8212, callback);
        this.token = token;
        this.user_id = user_id;
    }

    @Override
    protected String getPath() {
        return "/user/get_cert";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("token", token);
        params.put("user_id", user_id);
    }

    @Override
    protected void parse(JSONObject json) {
        userInfoCert = parseObject(json, "info", UserInfoCert.class);
    }

    public UserInfoCert getUserInfoCert() {
        return userInfoCert;
    }
}
