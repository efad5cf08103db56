/*
 * Launches the app the way a launcher would and prints the visible text of the launch page and of
 * the first screen it starts. It is skipped unless the start property is set. It advances the main
 * looper's clock in steps until the launch page starts another activity, then builds that activity
 * from the same intent, gives its replies a second, and walks its view tree.
 */
package com.fenratro;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenratro.activity.other.LaunchPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its Robolectric host, the way a launcher does, and prints what the first screen
 * after the launch page shows. Not a test: surefire's default includes do not match this name, and
 * it runs only when asked for, pointed at the API server stand-in:
 *
 * <pre>
 * java stubs/server/ApiServer.java 8642 &amp;
 * mvn -q test -Dtest=StartExample -Dstart=true -Dapi.url=http://127.0.0.1:8642/api_v3
 * </pre>
 *
 * Surefire hands the -D settings on to the test JVM, so api.url reaches Config.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /** The launch page waits 2 s by default (longer when the server's banner says so). */
    private static final Duration LAUNCH_WAIT_LIMIT = Duration.ofSeconds(15);

    @Test
    public void start() throws Exception {
        // assumeTrue marks the run as skipped rather than failed when -Dstart=true is missing.
        assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
        System.out.println("[start] api.url = " + System.getProperty("api.url", "(unset: Config's default)"));

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start and resume, so its first requests are
        // already sent when this returns.
        LaunchPageActivity launchPage = Robolectric.buildActivity(LaunchPageActivity.class, launch)
                .setup().get();
        System.out.println("[start] " + launchPage.getClass().getName());
        printTexts(launchPage);

        // Past the launch delay; replies from the server arrive meanwhile.
        Intent next = null;
        long waited = 0;
        // The wait counts simulated time. Each settle(500 ms) call sleeps 5 × 20 ms of real time,
        // so the 15 s limit takes at most 30 rounds.
        while (next == null && waited < LAUNCH_WAIT_LIMIT.toMillis()) {
            settle(Duration.ofMillis(500));
            waited += 500;
            next = shadowOf(launchPage).getNextStartedActivity();
            if (next == null) {
                // Both the activity and the application are checked, because a start made through
                // either context is recorded on that context's shadow.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // An intent with no component cannot name a class to build, so it is treated the same as
        // no start.
        if (next == null || next.getComponent() == null) {
            System.out.println("[start] the launch page started no activity within " + LAUNCH_WAIT_LIMIT.getSeconds() + " s");
            return;
        }

        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextClass =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The intent is passed on so the new screen receives the launch page's extras.
        Activity screen = Robolectric.buildActivity(nextClass, next).setup().get();
        settle(Duration.ofSeconds(1));
        System.out.println("[start] " + screen.getClass().getName());
        printTexts(screen);
    }

    /** Runs the main looper for that long (clock time), letting background replies post to it. */
    private static void settle(Duration duration) throws InterruptedException {
        // One step per 100 ms, with at least one step for shorter durations; for example, 1 s
        // gives 10 steps of a 20 ms sleep plus 100 ms of looper time.
        long steps = Math.max(1, duration.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(Activity activity) {
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so text under a GONE parent is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("[start]   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
