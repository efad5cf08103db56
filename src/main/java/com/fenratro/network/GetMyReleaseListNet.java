/*
 * Requests the user's job releases of one state from "/release/my_list", sending the show value
 * unchanged, and keeps the parsed "list" array for getList().
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.ReleaseInfoEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user's job releases in one state: show "going" or "down". */
public class GetMyReleaseListNet extends BaseNet {
    private final String show;
    private List<ReleaseInfoEntity> list = new ArrayList<ReleaseInfoEntity>();

    public GetMyReleaseListNet(String show, InterfaceCallback callback) {
        super(32770, callback);
        this.show = show;
    }

    @Override
    protected String getPath() {
        return "/release/my_list";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("show", show);
    }

    @Override
    protected void parse(JSONObject json) {
        // Replaces the empty starting list with what parseList makes of the reply's "list" array
        // as ReleaseInfoEntity items, so getList() gives an empty list, not null, before a reply
        // is parsed.
        list = parseList(json, "list", ReleaseInfoEntity.class);
    }

    public List<ReleaseInfoEntity> getList() {
        return list;
    }
}
