/*
 * Posts only the token and turns the reply's "list" into ReleaseInfoEntity rows.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.ReleaseInfoEntity;
import java.util.ArrayList;
import java.util.List;

/** Every user's going job releases, newest first. */
public class GetGoingJobsNet extends BaseNet {
    /**
     * This stays an empty list rather than null when the reply has no "list" key.
     */
    private List<ReleaseInfoEntity> list = new ArrayList<ReleaseInfoEntity>();

    public GetGoingJobsNet(InterfaceCallback callback) {
        super(32772, callback);
    }

    @Override
    protected String getPath() {
        return "/release/going_list";
    }

    @Override
    protected void parse(JSONObject json) {
        list = parseList(json, "list", ReleaseInfoEntity.class);
    }

    public List<ReleaseInfoEntity> getList() {
        return list;
    }
}
