/*
 * Fetches every friend of the given role together with his totals from "/finance/user_all",
 * sending the role as "my_role_type", and keeps the reply's "list" array, read as
 * LeaderUserInfoEntity items, for getList().
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.LeaderUserInfoEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Every friend of the given role with his totals. */
public class GetUserAllCountNet extends BaseNet {
    private final String role;
    /**
     * getList() gives this empty list, not null, until a reply is parsed.
     */
    private List<LeaderUserInfoEntity> list = new ArrayList<LeaderUserInfoEntity>();

    public GetUserAllCountNet(String role, InterfaceCallback callback) {
        super(16400, callback);
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/finance/user_all";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("my_role_type", role);
    }

    @Override
    protected void parse(JSONObject json) {
        list = parseList(json, "list", LeaderUserInfoEntity.class);
    }

    public List<LeaderUserInfoEntity> getList() {
        return list;
    }
}
