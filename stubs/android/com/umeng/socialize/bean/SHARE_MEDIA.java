// Stand-in for the social SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA), which is not
// served by any repository. Only the platform the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ
}
