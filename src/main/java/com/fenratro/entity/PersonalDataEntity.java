/*
 * Holds the signed-in user's identity, token and profile fields as strings, with no validation in
 * the setters.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** The signed-in user's data. */
public class PersonalDataEntity implements Serializable {
    /**
     * Fixed so serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The whole object is Serializable, so writing it out writes this token along with the other
     * fields.
     */
    private String tokencode;
    private String user_id;
    private String username;
    private String profile_pic;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String avedesscore;
    /**
     * Separate from UserConfigEntity's my_role_type; nothing in these classes keeps the two in
     * step.
     */
    private String my_role_type;

    public String getTokencode() {
        return tokencode;
    }

    public void setTokencode(String tokencode) {
        this.tokencode = tokencode;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getAvedesscore() {
        return avedesscore;
    }

    public void setAvedesscore(String avedesscore) {
        this.avedesscore = avedesscore;
    }

    public String getMy_role_type() {
        return my_role_type;
    }

    public void setMy_role_type(String my_role_type) {
        this.my_role_type = my_role_type;
    }
}
