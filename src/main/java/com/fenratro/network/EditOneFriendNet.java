/*
 * Sends the fields of the given FriendInfoTemp, keyed by foreman_id, together with the caller's
 * role. Any getter that returns null has its key dropped by BaseNet.run, so that field is not
 * sent.
 */
package com.fenratro.network;

import com.fenratro.entity.FriendInfoTemp;
import java.util.Map;

/** Changes one friend (by foreman_id). */
public class EditOneFriendNet extends BaseNet {
    private final FriendInfoTemp info;
    private final String role;

    public EditOneFriendNet(FriendInfoTemp info, String role, InterfaceCallback callback) {
        super(16387, callback);
        this.info = info;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/friend/edit";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("foreman_id", info.getForeman_id());
        // The role passed to the constructor is sent under the key my_role_type.
        params.put("my_role_type", role);
        params.put("username", info.getUsername());
        params.put("phonenum", info.getPhonenum());
        params.put("stat", info.getStat());
        params.put("daily_salary", info.getDaily_salary());
        params.put("daily_worktime", info.getDaily_worktime());
        params.put("overtime_standard", info.getOvertime_standard());
    }
}
