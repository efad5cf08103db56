/*
 * Requests the totals over all the user's records of one role from "/finance/total_all" and reads
 * the reply's "usercountinfo" object into a UserCountInfoEntity. GetTotalDetailCountNet asks for
 * the same totals for a single friend.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.UserCountInfoEntity;
import java.util.Map;

/** Totals over all the user's records of the given role. */
public class LeaderTotalCountNet extends BaseNet {
    private final String role;
    /**
     * Null until a reply has been parsed.
     */
    private UserCountInfoEntity usercountinfo;

    public LeaderTotalCountNet(String role, InterfaceCallback callback) {
        super(16402, callback);
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/finance/total_all";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("my_role_type", role);
    }

    @Override
    protected void parse(JSONObject json) {
        usercountinfo = parseObject(json, "usercountinfo", UserCountInfoEntity.class);
    }

    public UserCountInfoEntity getUsercountinfo() {
        return usercountinfo;
    }
}
