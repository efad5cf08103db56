/*
 * Holds two status strings, verifystatus and status, as given; this class defines no values for
 * them and checks nothing.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** The user's certification state. */
public class UserInfoCert implements Serializable {
    private static final long serialVersionUID = 1L;

    private String verifystatus;
    private String status;

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
