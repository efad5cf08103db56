package com.fenratro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Screen hops, the clock, gestures and the stand-in's stored profile. */
public abstract class ScreenTestBase extends ServerTestBase {

    /** The activity started last (null when none), clearing the queue. */
    protected static Intent last() {
        Intent i, r = null;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            r = i;
        }
        return r;
    }

    protected static <T extends Activity> T open(Class<T> c) {
        Intent i = last();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    protected static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws the dots (0-8, row by row) on a GestureView. */
    protected static void draw(View g, int... dots) {
        float c = Math.min(g.getWidth(), g.getHeight()) / 3f;
        for (int k = 0; k <= dots.length; k++) {
            int d = dots[Math.min(k, dots.length - 1)];
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k < dots.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            g.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c * (d % 3) + c / 2, c * (d / 3) + c / 2, 0));
        }
        settle();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    /** The profile fields the stand-in keeps for a user. */
    protected static Map<?, ?> profile(String userId) throws Exception {
        Object users = field(field(ServerTestBase.class, "server"), "usersById");
        return (Map<?, ?>) field(((Map<?, ?>) users).get(userId), "profile");
    }
}
