/*
 * Sends foreman_id and the role, as "my_role_type", to "/finance/invite_balance". There is no
 * parse override, so the class keeps nothing from the reply.
 */
package com.fenratro.network;

import java.util.Map;

/** Invites a friend (by foreman_id) to reconcile wages. */
public class InventBanlanceNet extends BaseNet {
    private final String foreman_id;
    private final String role;

    public InventBanlanceNet(String foreman_id, String role, InterfaceCallback callback) {
        super(28674, callback);
        this.foreman_id = foreman_id;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/finance/invite_balance";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("foreman_id", foreman_id);
        params.put("my_role_type", role);
    }
}
