// Stand-in for the push service's client (cn.jpush.android.api.JPushInterface), which is not served
// by any repository. There is no push server here: setAliasAndTags keeps the alias and tags for
// this process and answers the callback with code 0 on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    /** The alias last set (null until one is set). */
    static volatile String alias;
    /** The tags last set (null when none were given). */
    static volatile Set<String> tags;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags == null ? null
                : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        Log.i(TAG, "alias=" + alias + " tags=" + tags);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
