/*
 * Test helpers built on Robolectric. open builds activities up to the resumed state and records
 * their controllers, which the @After hook tears down in order. Started-activity intents, the main
 * looper clock, toasts and shown dialogs are read through Robolectric shadows. pick and draw
 * simulate taps and gestures, then call settle.
 */
package com.fenratro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenratro.dialog.MessageDialog;
import com.mingongzhijia.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screens opened and closed, screen hops, the clock, toasts, dialogs and gestures. */
public abstract class ScreenTestBase extends ServerTestBase {
    /**
     * Static, so every test in the run shares it; it stays bounded only because closeAll clears it
     * after each test.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** closeAll() destroys what open() started, so its pages leave the shared EventBus. */
    protected static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // attached to a window before the test touches them.
        ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
        OPEN.add(ctl);
        return ctl.get();
    }

    /** Opens the activity started last, which must be of class c. */
    protected static <T extends Activity> T open(Class<T> c) {
        Intent i = last();
        // Fails the test if the last started activity is of another class. A null intent from
        // last() fails with an exception instead.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    @After
    public void closeOpened() {
        closeAll();
    }

    protected static void closeAll() {
        // Pause, stop and destroy run in that order, as the framework would tear down a resumed
        // activity.
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
    }

    /** The activity started last (null when none), clearing the queue. */
    protected static Intent last() {
        Intent i, r = null;
        // getNextStartedActivity pops one intent per call. Draining keeps only the newest and
        // leaves the queue empty for the next check.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            r = i;
        }
        return r;
    }

    protected static void clock(long ms) {
        // Advances the main looper's simulated clock by ms and runs every task that falls due; for
        // example, clock(300) finishes a 300 ms animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(Object root, int id) {
        // Accepts an Activity or a View as the search root; the view found must be a TextView.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The main text of the message dialog showing now, or null. */
    protected static String shownMessage() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MessageDialog && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.tv_message_main)).getText().toString();
            }
        }
        return null;
    }

    /** Picks item pos in the app's grid or list dialog showing last. */
    protected static void pick(int pos) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A grid dialog is tried first, then a list dialog; the item is clicked without a row
        // view.
        AdapterView<?> v = d.findViewById(R.id.gridview);
        if (v == null) {
            v = d.findViewById(R.id.listview);
        }
        v.performItemClick(null, pos, 0);
        settle();
    }

    /** Draws the dots (0-8, row by row) on a GestureView. */
    protected static void draw(View g, int... dots) {
        // The cell size is a third of the shorter side, so a 300 px view gives 100 px cells.
        float c = Math.min(g.getWidth(), g.getHeight()) / 3f;
        // There is one more event than dots. At k 0 comes the down on the first dot; then each
        // move goes to the next dot; the last event repeats the final dot as the up. Dots 0, 4, 8
        // with 100 px cells give a down at (50,50), moves to (150,150) and (250,250), and an up at
        // (250,250). At least one dot is needed.
        for (int k = 0; k <= dots.length; k++) {
            int d = dots[Math.min(k, dots.length - 1)];
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k < dots.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // The column is d % 3 and the row d / 3, and each point is placed at the cell centre
            // in view coordinates.
            g.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c * (d % 3) + c / 2, c * (d / 3) + c / 2, 0));
        }
        settle();
    }
}
