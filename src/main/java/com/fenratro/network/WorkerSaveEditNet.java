/*
 * Sends one ledger record, taken field by field from a CountInfoEntity, with the role to
 * "/finance/save", and keeps the "id" the reply returns. The entity is read when the parameters
 * are built, so it must not be null at that point.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.CountInfoEntity;
import java.util.Map;

/** Adds (empty id) or changes one ledger record of the given role. */
public class WorkerSaveEditNet extends BaseNet {
    private final CountInfoEntity entity;
    private final String role;
    private String id;

    public WorkerSaveEditNet(CountInfoEntity entity, String role, InterfaceCallback callback) {
        super(16388, callback);
        this.entity = entity;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/finance/save";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("my_role_type", role);
        // Sent under "id" as the entity holds it. The reply's id is stored separately in the id
        // field and is not copied back into the entity.
        params.put("id", entity.getId());
        params.put("foreman_id", entity.getForeman_id());
        params.put("work_type", entity.getWork_type());
        params.put("wage", entity.getWage());
        params.put("starttime", entity.getStarttime());
        params.put("endtime", entity.getEndtime());
        params.put("work_hours", entity.getWork_hours());
        params.put("overtime_hours", entity.getOvertime_hours());
        params.put("project", entity.getProject());
        params.put("description", entity.getDescription());
    }

    @Override
    protected void parse(JSONObject json) {
        // Null when the reply has no "id".
        id = json.getString("id");
    }

    public String getId() {
        return id;
    }
}
