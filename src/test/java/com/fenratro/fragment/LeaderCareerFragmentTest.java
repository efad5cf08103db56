/*
 * Tests the job tab of the home screen for a leader who posts and takes down jobs, and for a
 * worker who browses the posted jobs. tab switches pages and finds the page's fragment by the tag
 * that FragmentPagerAdapter gives it. releases and post drive the my-releases and job-release
 * screens that the fragment opens. The leader's badge count is refreshed on resume, so the test
 * pauses and resumes the home activity before each badge check.
 */
package com.fenratro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenratro.ScreenTestBase;
import com.fenratro.activity.fenratro.JobReleaseActivity;
import com.fenratro.activity.me.MyReleaseActivity;
import com.fenratro.activity.other.HomeActivity;
import com.fenratro.entity.ReleaseInfoEntity;
import com.fenratro.network.GetMyReleaseListNet;
import com.fenratro.network.JobReleaseNet;
import com.fenratro.network.TakeDownReleaseNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LeaderCareerFragmentTest extends ScreenTestBase {

    private static Fragment tab(HomeActivity h, int id, int page) {
        h.findViewById(id).performClick();
        assertEquals(page, ((ViewPager) h.findViewById(R.id.viewPager_home)).getCurrentItem());
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // this returns the page's fragment object.
        return h.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_home + ":" + page);
    }

    private static ListView releases(String show) {
        MyReleaseActivity m = open(MyReleaseActivity.class);
        // The fragment passes "going" or "down" in the show extra to pick which list the screen
        // loads.
        assertEquals(show, m.getIntent().getStringExtra("show"));
        ListView l = m.findViewById(R.id.list_release);
        waitUntil(() -> l.getAdapter().getCount() > 0);
        return l;
    }

    private static void post(String title) {
        JobReleaseActivity r = open(JobReleaseActivity.class);
        ((EditText) r.findViewById(R.id.et_title)).setText(title);
        r.findViewById(R.id.btn_release).performClick();
        // A title with no content is refused locally, and the second press with content posts the
        // job and finishes the screen.
        assertEquals("请输入招工内容", toast());
        ((EditText) r.findViewById(R.id.et_content)).setText("日结，包吃住");
        r.findViewById(R.id.btn_release).performClick();
        waitUntil(r::isFinishing);
        assertEquals("发布成功", toast());
    }

    @Test
    public void postJobsBadgeGoingDownAndTakeDown() {
        loginNewUser("2");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        LeaderCareerFragment f = (LeaderCareerFragment) tab(c.get(), R.id.rl_job, 1);
        View page = f.getView();
        page.findViewById(R.id.li_release).performClick();
        post("招木工");
        page.findViewById(R.id.li_release).performClick();
        post("招瓦工");
        c.pause().resume();
        // Both posts are in the going list, so the badge reads 2 once the resume has refetched it.
        waitUntil(() -> f.badge.getVisibility() == View.VISIBLE && "2".equals(f.badge.getText().toString()));

        page.findViewById(R.id.li_going).performClick();
        ListView going = releases("going");
        assertEquals(2, going.getAdapter().getCount());
        // Taking down the first row shrinks the going list to 1. That row is 招瓦工, the newer post,
        // which then heads the down list without a take-down button.
        going.getAdapter().getView(0, null, going).findViewById(R.id.btn_take_down).performClick();
        waitUntil(() -> going.getAdapter().getCount() == 1);
        assertEquals("已下架", toast());

        page.findViewById(R.id.li_down).performClick();
        ListView down = releases("down");
        View item = down.getAdapter().getView(0, null, down);
        assertEquals("招瓦工", text(item, R.id.tv_release_title));
        assertEquals(View.GONE, item.findViewById(R.id.btn_take_down).getVisibility());
        c.pause().resume();
        // After the take-down the badge drops back to 1.
        waitUntil(() -> "1".equals(f.badge.getText().toString()));
    }

    @Test
    public void workerSeesGoingJobs() {
        loginNewUser("2");
        // The user_id in the title keeps this account's post apart from jobs posted by other
        // accounts on the same server.
        String mine = "招钢筋工" + SharedUtils.getInstance().readString("user_id");
        call(new JobReleaseNet(mine, "月结", cb()));
        call(new JobReleaseNet(mine + "下架", "月结", cb()));
        // Takes down the first job in this leader's going list, then logs in as a worker. The
        // worker's list must leave out the removed job and include the one still going.
        ReleaseInfoEntity gone = call(new GetMyReleaseListNet("going", cb())).getList().get(0);
        call(new TakeDownReleaseNet(gone.getId(), cb()));
        loginNewUser("1");
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FenraTroFragment f = (FenraTroFragment) tab(h, R.id.rl_job, 1);
        waitUntil(() -> f.adapter.getCount() > 0);
        boolean seen = false;
        for (ReleaseInfoEntity e : f.adapter.getList()) {
            assertFalse(e.getTitle().equals(gone.getTitle()));
            seen |= e.getTitle().equals(mine);
        }
        assertTrue(seen);
        // The empty placeholder stays hidden once the list has rows.
        assertEquals(View.GONE, f.tv_empty.getVisibility());
    }

    @Test
    public void lifeTabOpens() {
        loginNewUser("1");
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment life = tab(h, R.id.rl_life, 2);
        assertTrue(life instanceof FragmentLifeV2);
        // Page 2 is FragmentLifeV2, which only shows a coming-soon message.
        assertEquals("生活服务即将上线，敬请期待", text(life.getView(), R.id.tv_life));
    }
}
