/*
 * Asks "/finance/total_detail" for the totals over the records with one friend, chosen by
 * foreman_id, for the given role. parse reads the reply's "usercountinfo" object into a
 * UserCountInfoEntity for getUsercountinfo().
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.UserCountInfoEntity;
import java.util.Map;

/** Totals over the records with one friend. */
public class GetTotalDetailCountNet extends BaseNet {
    private final String role;
    private final String foreman_id;
    /**
     * Stays null until a reply has been parsed, so getUsercountinfo() can return null before then.
     */
    private UserCountInfoEntity usercountinfo;

    public GetTotalDetailCountNet(String role, String foreman_id, InterfaceCallback callback) {
        super(16403, callback);
        this.role = role;
        this.foreman_id = foreman_id;
    }

    @Override
    protected String getPath() {
        return "/finance/total_detail";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("my_role_type", role);
        params.put("foreman_id", foreman_id);
    }

    @Override
    protected void parse(JSONObject json) {
        usercountinfo = parseObject(json, "usercountinfo", UserCountInfoEntity.class);
    }

    public UserCountInfoEntity getUsercountinfo() {
        return usercountinfo;
    }
}
