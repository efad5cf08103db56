/*
 * Posts the phone and the new password, and the reply gives only status and msg.
 */
package com.fenratro.network;

import java.util.Map;

/** Sets a new password for a registered phone. */
public class FindPasswordNet extends BaseNet {
    private final String phone;
    private final String password;

    public FindPasswordNet(String phone, String password, InterfaceCallback callback) {
        super(4098, callback);
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected String getPath() {
        return "/user/find_password";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("phone", phone);
        // A null value is dropped by BaseNet.run and its key is not sent.
        params.put("password", password);
    }
}
