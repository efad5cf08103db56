/*
 * Drives the launch page through a first start, later starts with stored credentials, and leaving
 * early. The banner image and link come from the banner.image and banner.link system properties,
 * which clearBanner removes after every test so they cannot leak into the next one. The tests
 * advance the scheduler with clock and read each started activity with last, so the timing of the
 * page's delayed jump is asserted directly.
 */
package com.fenratro.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenratro.ScreenTestBase;
import com.fenratro.activity.me.GesturePasswordActivity;
import com.fenratro.activity.me.WebviewActivity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.fragment.LeaderCareerFragment;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

public class LaunchPageActivityTest extends ScreenTestBase {
    private static final SharedUtils S = SharedUtils.getInstance();

    private static LaunchPageActivity launch() {
        return Robolectric.buildActivity(LaunchPageActivity.class).setup().get();
    }

    @After
    public void clearBanner() {
        // Without this, a banner set by one test would also show on the next test's launch page.
        System.clearProperty("banner.image");
        System.clearProperty("banner.link");
    }

    @Test
    public void firstStartWelcomeRoleHomeThenBannerAndLocation() throws Exception {
        System.setProperty("banner.image", "drawable://" + R.drawable.default_header);
        System.setProperty("banner.link", "http://ad.example/x");
        launch();
        // The link is stored under linkurl once the banner is fetched, together with a show time
        // of 3000 ms.
        waitUntil(() -> "http://ad.example/x".equals(S.readString("linkurl")));
        assertEquals(3000, S.readInt("imageshowtime"));
        // On a first start the delayed jump goes to WelcomeActivity. From there the start button
        // leads to role choice, where the back button is hidden.
        clock(2000);
        open(WelcomeActivity.class).findViewById(R.id.btn_start).performClick();
        ChooseRoleActivity role = open(ChooseRoleActivity.class);
        assertEquals(View.GONE, role.findViewById(R.id.title_back).getVisibility());
        role.findViewById(R.id.btn_leader).performClick();
        assertTrue(open(HomeActivity.class).list.get(1) instanceof LeaderCareerFragment);

        loginNewUser("2");
        View page = launch().findViewById(R.id.launchpage);
        // The second launch is logged in and shows the banner. The wait ends once the page
        // background is the decoded default_header bitmap, which is 64 pixels wide.
        waitUntil(() -> ((BitmapDrawable) page.getBackground()).getBitmap().getWidth() == 64);
        EventBusMessageEntity e = new EventBusMessageEntity();
        // Event type 37 carries a province and city list plus a full address. The wait below
        // passes only after the city reaches the user's server profile.
        e.setType(37);
        e.setList(Arrays.asList("河北省", "保定市"));
        e.setMsg("河北省保定市东风路1号");
        EventBus.getDefault().post(e);
        waitUntil(() -> {
            try {
                return "保定市".equals(profile(S.readString("user_id")).get("city"));
            } catch (Exception x) {
                throw new AssertionError(x);
            }
        });
        // After 2500 ms nothing has started yet. After the click the web page opens with the
        // stored link. Another 1000 ms, which is past the 3000 ms show time, still starts nothing,
        // so clicking the banner cancels the pending jump.
        clock(2500);
        assertNull(last());
        page.performClick();
        Intent web = last();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://ad.example/x", web.getStringExtra("url"));
        clock(1000);
        assertNull(last());
    }

    @Test
    public void firstStartBackFromBannerOpensWelcome() {
        System.setProperty("banner.image", "drawable://" + R.drawable.default_header);
        System.setProperty("banner.link", "http://ad.example/x");
        ActivityController<LaunchPageActivity> c = Robolectric.buildActivity(LaunchPageActivity.class).setup();
        waitUntil(() -> "http://ad.example/x".equals(S.readString("linkurl")));
        c.get().findViewById(R.id.launchpage).performClick();
        // The launch page is stopped while the web page is in front. Backing out of the web page
        // starts nothing by itself; the launch page opens WelcomeActivity only when it restarts
        // and resumes.
        c.pause().stop();
        open(WebviewActivity.class).onBackPressed();
        assertNull(last());
        c.restart().resume();
        assertEquals(WelcomeActivity.class.getName(), last().getComponent().getClassName());
    }

    @Test
    public void leftDuringTheDelayOpensNothing() {
        // Destroying the activity before the delay ends must keep the delayed jump from starting
        // anything.
        Robolectric.buildActivity(LaunchPageActivity.class).setup().pause().stop().destroy();
        clock(2500);
        assertNull(last());
    }

    @Test
    public void laterStartsAndAutoLoginStatus() {
        loginNewUser("1");
        String token = S.readString("token"), uid = S.readString("user_id");
        // The stored role "2" is overwritten with the server's "1" once the automatic login
        // replaces the token. The gesture flag alone still lets the launch page go to
        // HomeActivity.
        S.writeString("user_role", "2");
        S.writeBoolean(uid + "TBGESTURE", true);
        launch();
        waitUntil(() -> !token.equals(S.readString("token")));
        assertEquals("1", S.readString("user_role"));
        clock(2000);
        open(HomeActivity.class);

        // With TBAPPLICATION also set for this user, the next launch goes to the gesture password
        // screen instead.
        S.writeBoolean(uid + "TBAPPLICATION", true);
        String token2 = S.readString("token");
        launch();
        waitUntil(() -> !token2.equals(S.readString("token")));
        clock(2000);
        assertEquals(GesturePasswordActivity.class.getName(), last().getComponent().getClassName());

        // A wrong stored password makes the automatic login fail. The page shows the server's
        // message and clears the token and user_id.
        S.writeString("password", "bad");
        launch();
        waitUntil(() -> S.readString("token") == null);
        assertEquals("密码错误", toast());
        assertNull(S.readString("user_id"));
    }
}
