// Stand-in for the social SDK's service (com.umeng.socialize.controller.UMSocialService), which is
// not served by any repository. A QQ sign-in without QQ: it authorizes the account named by the
// Java system properties qq.openid, qq.screen_name and qq.profile_image_url.
// doOauthVerify: onStart, then onComplete with a Bundle of access_token, openid and uid when
// qq.openid is set, onCancel when it is not, onError when no QQ handler was added.
// getPlatformInfo: onStart, then onComplete(200, {screen_name, profile_image_url, openid}) for the
// account this service authorized, or onComplete(401, empty map) before any authorization.
// Every callback is posted to the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    private final String descriptor;

    /** The account authorized last, per platform. */
    private final Map<SHARE_MEDIA, Account> accounts = new HashMap<SHARE_MEDIA, Account>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        if (platform != SHARE_MEDIA.QQ || !UMQQSsoHandler.isAddedToSocialSDK()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SocializeException("no handler added for " + platform), platform);
                }
            });
            return;
        }
        String openid = System.getProperty("qq.openid", "");
        if (openid.length() == 0) {
            synchronized (accounts) {
                accounts.remove(platform);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(platform);
                }
            });
            return;
        }
        final Account account = new Account(openid, UUID.randomUUID().toString().replace("-", ""),
                System.getProperty("qq.screen_name", ""), System.getProperty("qq.profile_image_url", ""));
        synchronized (accounts) {
            accounts.put(platform, account);
        }
        post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("access_token", account.accessToken);
                values.putString("openid", account.openid);
                values.putString("uid", account.openid);
                listener.onComplete(values, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        final Account account;
        synchronized (accounts) {
            account = accounts.get(platform);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                Map<String, Object> info = new HashMap<String, Object>();
                if (account == null) {
                    listener.onComplete(401, info);
                    return;
                }
                info.put("screen_name", account.screenName);
                info.put("profile_image_url", account.profileImageUrl);
                info.put("openid", account.openid);
                listener.onComplete(200, info);
            }
        });
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Account {
        final String openid;
        final String accessToken;
        final String screenName;
        final String profileImageUrl;

        Account(String openid, String accessToken, String screenName, String profileImageUrl) {
            this.openid = openid;
            this.accessToken = accessToken;
            this.screenName = screenName;
            this.profileImageUrl = profileImageUrl;
        }
    }
}
