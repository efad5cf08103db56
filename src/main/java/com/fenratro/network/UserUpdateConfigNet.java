/*
 * Sends four settings from a UserConfigEntity to "/user/update_config" and keeps nothing from the
 * reply; UserGetConfigNet reads the same settings.
 */
package com.fenratro.network;

import com.fenratro.entity.UserConfigEntity;
import java.util.Map;

/** Stores the user's settings (the non-null fields of the entity). */
public class UserUpdateConfigNet extends BaseNet {
    private final UserConfigEntity entity;

    public UserUpdateConfigNet(UserConfigEntity entity, InterfaceCallback callback) {
        super(24577, callback);
        this.entity = entity;
    }

    @Override
    protected String getPath() {
        return "/user/update_config";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // The role comes from the entity here, not from a separate argument as in the other
        // requests. The entity must not be null when the parameters are built.
        params.put("my_role_type", entity.getMy_role_type());
        params.put("daily_salary", entity.getDaily_salary());
        params.put("daily_worktime", entity.getDaily_worktime());
        params.put("overtime_standard", entity.getOvertime_standard());
    }
}
