/*
 * Sends phone and password to "/user/register". Unlike LoginNet it sends no imei, and with no
 * parse override it keeps nothing from the reply.
 */
package com.fenratro.network;

import java.util.Map;

/** Registers a phone with a password. */
public class RegisterNet extends BaseNet {
    private final String phone;
    private final String password;

    public RegisterNet(String phone, String password, InterfaceCallback callback) {
        super(4097, callback);
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected String getPath() {
        return "/user/register";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("phone", phone);
        params.put("password", password);
    }
}
