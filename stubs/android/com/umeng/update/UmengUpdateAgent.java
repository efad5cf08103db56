// Stand-in for the update SDK's agent (com.umeng.update.UmengUpdateAgent), which is not served by
// any repository. There is no update server here: a check logs that it found no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static volatile boolean updateOnlyWifi = true;

    public static void update(Context context) {
        check(context, false);
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void silentUpdate(Context context) {
        check(context, true);
    }

    private static void check(Context context, boolean silent) {
        Log.i(TAG, (silent ? "silent " : "") + "update check for " + context.getPackageName()
                + " (only on Wi-Fi: " + updateOnlyWifi + "): no update server, no update");
    }
}
