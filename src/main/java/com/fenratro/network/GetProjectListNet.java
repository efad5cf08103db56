/*
 * Requests one page of the user's projects from "/project/list" and keeps the parsed entries for
 * getList(). num, page and role are sent as the strings the caller passed, so any paging
 * arithmetic, such as moving from page 1 to page 2, belongs to the caller; role goes out under the
 * key "my_role_type".
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.ProjectInfoEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One page (num per page, page from 1) of the user's projects. */
public class GetProjectListNet extends BaseNet {
    private final String num;
    private final String page;
    private final String role;
    private List<ProjectInfoEntity> list = new ArrayList<ProjectInfoEntity>();

    public GetProjectListNet(String num, String page, String role, InterfaceCallback callback) {
        super(20482, callback);
        this.num = num;
        this.page = page;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/project/list";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("num", num);
        params.put("page", page);
        params.put("my_role_type", role);
    }

    @Override
    protected void parse(JSONObject json) {
        // Replaces the empty starting list with the reply's "list" array read as ProjectInfoEntity
        // items; until then getList() returns an empty list.
        list = parseList(json, "list", ProjectInfoEntity.class);
    }

    public List<ProjectInfoEntity> getList() {
        return list;
    }
}
