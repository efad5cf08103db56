/*
 * Signs in by sending phone, password and imei to "/user/login" and reads the reply's "info"
 * object into a PersonalDataEntity that getInfo() returns. All three values are passed through
 * exactly as given.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.PersonalDataEntity;
import java.util.Map;

/** Signs in with phone and password; getInfo() is the user's data. */
public class LoginNet extends BaseNet {
    private final String phone;
    private final String password;
    private final String imei;
    /**
     * Null until a reply has been parsed, so getInfo() can return null before then.
     */
    private PersonalDataEntity info;

    public LoginNet(String phone, String password, String imei, InterfaceCallback callback) {
        super(4096, callback);
        this.phone = phone;
        this.password = password;
        this.imei = imei;
    }

    @Override
    protected String getPath() {
        return "/user/login";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("phone", phone);
        params.put("password", password);
        params.put("imei", imei);
    }

    @Override
    protected void parse(JSONObject json) {
        info = parseObject(json, "info", PersonalDataEntity.class);
    }

    public PersonalDataEntity getInfo() {
        return info;
    }
}
