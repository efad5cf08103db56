/*
 * The constructor pairs each argument with a key by position into an ordered map, and putParams
 * copies the whole map. BaseNet.run then drops the null entries, so only non-null fields reach the
 * server. The reply's "info" object becomes the PersonalDataEntity. For example, a call with only
 * city set posts the token and city.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.PersonalDataEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Changes the user's profile: each non-null field is sent and stored, the others stay as they are.
 * getPersonalDataEntity() is the user's data afterwards.
 */
public class ChangeUserInfoNet extends BaseNet {
    /**
     * The order here must match the values array in the constructor. Index 0 pairs with username
     * and index 15 with profile_pic, so reordering one array without the other sends values under
     * the wrong keys.
     */
    private static final String[] KEYS = {
            "username", "gender", "province", "city",
            "address", "birthday", "hometown", "nation",
            "work_type", "work_years", "education", "email",
            "qq", "wechat", "signature", "profile_pic"
    };

    /**
     * A LinkedHashMap keeps KEYS order when the params are copied out.
     */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private PersonalDataEntity personalDataEntity;

    public ChangeUserInfoNet(String username, String gender, String province, String city,
            String address, String birthday, String hometown, String nation,
            String work_type, String work_years, String education, String email,
            String qq, String wechat, String signature, String profile_pic, InterfaceCallback callback) {
        super(8211, callback);
        String[] values = {
                username, gender, province, city,
                address, birthday, hometown, nation,
                work_type, work_years, education, email,
                qq, wechat, signature, profile_pic
        };
        // The loop runs over KEYS.length, and both arrays hold 16 entries.
        for (int i = 0; i < KEYS.length; i++) {
            fields.put(KEYS[i], values[i]);
        }
    }

    @Override
    protected String getPath() {
        return "/user/change_info";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.putAll(fields);
    }

    @Override
    protected void parse(JSONObject json) {
        // This is null when the reply has no "info" object.
        personalDataEntity = parseObject(json, "info", PersonalDataEntity.class);
    }

    public PersonalDataEntity getPersonalDataEntity() {
        return personalDataEntity;
    }
}
