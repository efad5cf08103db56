/*
 * Checks the home screen's pager and bottom tabs for role "1" and role "2", with and without a
 * logged-in user. home stores the role before creating the activity, and tab clicks one tab and
 * asserts both the activity it starts, if any, and the page the pager lands on. The second test
 * sets up server state from two accounts so that the home screen shows a pending count as a badge.
 */
package com.fenratro.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenratro.ScreenTestBase;
import com.fenratro.fragment.FenraTroFragment;
import com.fenratro.fragment.LeaderCareerFragment;
import com.fenratro.network.InventBanlanceNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;

public class HomeActivityTest extends ScreenTestBase {

    /**
     * The role must be stored before open, because the fragment at index 1 of list and the job
     * tab's label are fixed when the activity is created.
     */
    private static HomeActivity home(String role) {
        SharedUtils.getInstance().writeString("user_role", role);
        return open(HomeActivity.class, null);
    }

    /**
     * When opens is null, both sides of the first assert are null, so only the page is checked.
     * Otherwise the next started activity is taken from the shadow's queue, so each call uses up
     * at most one start.
     */
    private static void tab(HomeActivity a, int id, Class<?> opens, int page) {
        a.findViewById(id).performClick();
        assertEquals(opens == null ? null : opens.getName(),
                opens == null ? null : shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(page, ((ViewPager) a.findViewById(R.id.viewPager_home)).getCurrentItem());
    }

    @Test
    public void tabsPerRoleLoginGateAndBackTwice() {
        HomeActivity w = home("1");
        assertEquals(4, w.list.size());
        assertTrue(w.list.get(1) instanceof FenraTroFragment);
        assertEquals("找活", ((TextView) w.findViewById(R.id.tv_job)).getText().toString());
        // Nobody is logged in here. rl_jigong stays on page 0, the life tab starts
        // ChooseActionActivity instead of paging, and only the job tab moves to page 1.
        tab(w, R.id.rl_jigong, null, 0);
        tab(w, R.id.rl_life, ChooseActionActivity.class, 0);
        tab(w, R.id.rl_job, null, 1);

        HomeActivity l = home("2");
        assertTrue(l.list.get(1) instanceof LeaderCareerFragment);
        assertEquals("招人", ((TextView) l.findViewById(R.id.tv_job)).getText().toString());
        tab(l, R.id.rl_me, null, 3);
        tab(l, R.id.rl_job, ChooseActionActivity.class, 3);
        tab(l, R.id.rl_life, ChooseActionActivity.class, 3);

        assertFalse(l.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back press only shows the toast. A second press with no clock advance in
        // between finishes the activity.
        l.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次返回键退出找活", toast());
        assertTrue(!l.isFinishing());
        l.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(l.isFinishing());
    }

    @Test
    public void redDotFromServerShowsOnTabAndGateOpensWhenLoggedIn() {
        // Logs in a first account and keeps its token. A second account then adds the first one's
        // phone as a friend and sends the request through InventBanlanceNet. Restoring the token
        // makes the home screen load as the first account.
        String b = loginNewUser("1");
        String token = SharedUtils.getInstance().readString("token");
        loginNewUser("2");
        call(new InventBanlanceNet(friend("乙", b, "1", "2").getForeman_id(), "2", cb()));
        SharedUtils.getInstance().writeString("token", token);

        HomeActivity h = home("1");
        // The badge is the second child of the tab icon's parent. It appears once the fetch
        // returns, showing 1 for the single request.
        View badge = ((ViewGroup) h.findViewById(R.id.iv_jigong).getParent()).getChildAt(1);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) badge).getText().toString());
        assertEquals(View.GONE, ((ViewGroup) h.findViewById(R.id.iv_me).getParent()).getChildAt(1).getVisibility());
        // Once logged in, the life tab pages to 2 instead of opening the login chooser.
        tab(h, R.id.rl_life, null, 2);
    }
}
