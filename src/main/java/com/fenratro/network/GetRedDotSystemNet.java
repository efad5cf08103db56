/*
 * Fetches the user's new red dots for one role from "/other/red_dot", sending the role as
 * "my_role_type", and keeps the reply's "list" array, read as RedDotSystemEntity items, for
 * getRedDotSystemEntity().
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.RedDotSystemEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user's new red dots (each is returned once). */
public class GetRedDotSystemNet extends BaseNet {
    private final String role;
    /**
     * Starts as an empty list, so a caller that reads it before a reply is parsed sees no dots
     * rather than null.
     */
    private List<RedDotSystemEntity> redDotSystemEntity = new ArrayList<RedDotSystemEntity>();

    public GetRedDotSystemNet(String role, InterfaceCallback callback) {
        super(24586, callback);
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/other/red_dot";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("my_role_type", role);
    }

    @Override
    protected void parse(JSONObject json) {
        redDotSystemEntity = parseList(json, "list", RedDotSystemEntity.class);
    }

    public List<RedDotSystemEntity> getRedDotSystemEntity() {
        return redDotSystemEntity;
    }
}
