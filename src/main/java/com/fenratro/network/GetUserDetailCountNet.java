/*
 * Fetches the records with one friend, chosen by foreman_id and the user's role, from
 * "/finance/user_detail". parse turns the reply's "list" array into CountInfoEntity items, kept in
 * the order the reply gives them.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.CountInfoEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The records with one friend, newest first. */
public class GetUserDetailCountNet extends BaseNet {
    private final String role;
    private final String foreman_id;
    /**
     * getList() gives this empty list, not null, until a reply is parsed.
     */
    private List<CountInfoEntity> list = new ArrayList<CountInfoEntity>();

    public GetUserDetailCountNet(String role, String foreman_id, InterfaceCallback callback) {
        super(16401, callback);
        this.role = role;
        this.foreman_id = foreman_id;
    }

    @Override
    protected String getPath() {
        return "/finance/user_detail";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("my_role_type", role);
        params.put("foreman_id", foreman_id);
    }

    @Override
    protected void parse(JSONObject json) {
        list = parseList(json, "list", CountInfoEntity.class);
    }

    public List<CountInfoEntity> getList() {
        return list;
    }
}
