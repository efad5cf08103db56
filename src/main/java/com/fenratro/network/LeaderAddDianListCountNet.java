/*
 * Sends many records to "/finance/add_list" in one request. The date and work type are shared by
 * all entries, and the role goes out as "my_role_type".
 */
package com.fenratro.network;

import java.util.Map;

/** Adds one record per entry of a JSON list (foreman_id, username, phonenum, wage, work_hours, day_hours, project, description) on one date. */
public class LeaderAddDianListCountNet extends BaseNet {
    private final String starttime;
    private final String work_type;
    /**
     * Already a JSON string, sent as given, so the caller builds and encodes the array.
     */
    private final String list;
    private final String role;

    public LeaderAddDianListCountNet(String starttime, String work_type, String list, String role, InterfaceCallback callback) {
        super(16398, callback);
        this.starttime = starttime;
        this.work_type = work_type;
        this.list = list;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/finance/add_list";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("starttime", starttime);
        params.put("work_type", work_type);
        params.put("list", list);
        params.put("my_role_type", role);
    }
}
