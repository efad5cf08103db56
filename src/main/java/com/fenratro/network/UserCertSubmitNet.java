/*
 * Sends a certification to "/user/cert_submit" as three strings passed through unchanged. The same
 * "number" key carries either the ID number or the licence number, depending on type, and no reply
 * is kept.
 */
package com.fenratro.network;

import java.util.Map;

/** Submits a certification: type "1" person (name, ID number) or "2" company (name, licence number). */
public class UserCertSubmitNet extends BaseNet {
    private final String type;
    private final String name;
    private final String number;

    public UserCertSubmitNet(String type, String name, String number, InterfaceCallback callback) {
        super(8214, callback);
        this.type = type;
        this.name = name;
        this.number = number;
    }

    @Override
    protected String getPath() {
        return "/user/cert_submit";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("type", type);
        params.put("name", name);
        params.put("number", number);
    }
}
