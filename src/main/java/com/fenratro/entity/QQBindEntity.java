/*
 * Holds the token, openid, avatar link and screen name of a bound QQ account as plain strings,
 * without validation.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** The bound QQ account. */
public class QQBindEntity implements Serializable {
    /**
     * Fixed so serialized copies stay readable; changing it breaks reading older ones.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Serialized along with the rest of the object, so storing or sending this entity carries the
     * token with it.
     */
    private String access_token;
    private String openid;
    private String profile_image_url;
    private String screen_name;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }
}
