/*
 * Adds a friend by sending his name, phone, stat and pay settings from a FriendInfoTemp, together
 * with the user's role, to "/friend/add". The reply's "foreman_id" is kept for getForeman_id().
 * That is the same key under which ledger requests such as WorkerSaveEditNet and
 * GetUserDetailCountNet name a friend.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.FriendInfoTemp;
import java.util.Map;

/** Adds a friend (worker or leader) in the given role. */
public class WorkerAddOneFriendNet extends BaseNet {
    private final FriendInfoTemp info;
    private final String role;
    /**
     * Null until a reply has been parsed.
     */
    private String foreman_id;

    public WorkerAddOneFriendNet(FriendInfoTemp info, String role, InterfaceCallback callback) {
        super(16385, callback);
        this.info = info;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/friend/add";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("my_role_type", role);
        params.put("username", info.getUsername());
        params.put("phonenum", info.getPhonenum());
        params.put("stat", info.getStat());
        params.put("daily_salary", info.getDaily_salary());
        params.put("daily_worktime", info.getDaily_worktime());
        params.put("overtime_standard", info.getOvertime_standard());
    }

    @Override
    protected void parse(JSONObject json) {
        foreman_id = json.getString("foreman_id");
    }

    public String getForeman_id() {
        return foreman_id;
    }
}
