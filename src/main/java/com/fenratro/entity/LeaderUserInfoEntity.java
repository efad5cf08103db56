/*
 * Holds a friend's id and name with three money totals as text; the class computes nothing, so
 * not_paid is whatever was supplied and is not checked against be_paid minus been_paid.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** A friend with the totals of the records with him. */
public class LeaderUserInfoEntity implements Serializable {
    /**
     * Fixed so serialized copies stay readable; changing it makes them fail with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String foreman_id;
    private String username;
    private String be_paid;
    private String been_paid;
    private String not_paid;

    public String getForeman_id() {
        return foreman_id;
    }

    public void setForeman_id(String foreman_id) {
        this.foreman_id = foreman_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBe_paid() {
        return be_paid;
    }

    public void setBe_paid(String be_paid) {
        this.be_paid = be_paid;
    }

    public String getBeen_paid() {
        return been_paid;
    }

    public void setBeen_paid(String been_paid) {
        this.been_paid = been_paid;
    }

    public String getNot_paid() {
        return not_paid;
    }

    public void setNot_paid(String not_paid) {
        this.not_paid = not_paid;
    }
}
