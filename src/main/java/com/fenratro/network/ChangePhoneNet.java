/*
 * Posts the new phone and the current password; no parse is overridden, so the reply gives only
 * status and msg.
 */
package com.fenratro.network;

import java.util.Map;

/** Changes the signed-in user's phone; password is the current one. */
public class ChangePhoneNet extends BaseNet {
    private final String phone;
    private final String password;

    public ChangePhoneNet(String phone, String password, InterfaceCallback callback) {
        super(4099, callback);
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected String getPath() {
        return "/user/change_phone";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // A null phone or password is dropped by BaseNet.run and is not sent.
        params.put("phone", phone);
        params.put("password", password);
    }
}
