// Stand-in for the social SDK's QQ sign-in handler (com.umeng.socialize.sso.UMQQSsoHandler), which
// is not served by any repository. addToSocialSDK makes QQ available to UMSocialService.doOauthVerify;
// without it the authorization ends in onError.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    private static volatile boolean added;

    private final String appId;
    private final String appKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
        added = true;
    }

    /** Whether a QQ handler was added (read by the stand-in's UMSocialService). */
    public static boolean isAddedToSocialSDK() {
        return added;
    }
}
