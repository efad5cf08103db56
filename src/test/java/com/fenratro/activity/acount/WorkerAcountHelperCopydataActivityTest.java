/*
 * Covers the data-backup screen. The auto-backup switch saves its state and changes the
 * description. A manual backup makes the row unclickable until it finishes, then shows the last
 * backup time, and a failed request makes it clickable again with an error toast. A second test
 * calls the private date formatter through reflection to check the today and yesterday wording.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenratro.ScreenTestBase;
import com.fenratro.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkerAcountHelperCopydataActivityTest extends ScreenTestBase {

    @Test
    public void switchBackupNowAndLastTime() throws Exception {
        loginNewUser("1");
        WorkerAcountHelperCopydataActivity a = Robolectric.buildActivity(WorkerAcountHelperCopydataActivity.class).setup().get();
        settle();
        // A new user has never backed up, so the last-time label starts empty.
        assertEquals("", a.tv_copy_oldtime.getText().toString());
        a.toggleButton.performClick();
        assertTrue(SharedUtils.getInstance().readBoolean("switcher_state"));
        assertTrue(a.tv_auto_copy_data.getText().toString().startsWith("自动将"));
        a.toggleButton.performClick();
        assertTrue(a.tv_auto_copy_data.getText().toString().startsWith("已关闭"));
        a.li_copy_data.performClick();
        waitUntil(() -> a.li_copy_data.isClickable() && a.tv_copy_oldtime.getText().toString().startsWith("今天"));
        // A freshly created screen also shows today's time, so the backup time outlives the first
        // screen.
        WorkerAcountHelperCopydataActivity b = Robolectric.buildActivity(WorkerAcountHelperCopydataActivity.class).setup().get();
        waitUntil(() -> b.tv_copy_oldtime.getText().toString().startsWith("今天"));
        serverFails();
        b.li_copy_data.performClick();
        waitUntil(() -> b.li_copy_data.isClickable() && "请求失败".equals(toast()));
    }

    @Test
    public void todayYesterdayRule() throws Exception {
        Method show = WorkerAcountHelperCopydataActivity.class.getDeclaredMethod("DatetoShow", String.class);
        show.setAccessible(true);
        // The activity is only built, not set up, because the formatter needs no views.
        WorkerAcountHelperCopydataActivity a = Robolectric.buildActivity(WorkerAcountHelperCopydataActivity.class).get();
        // The trailing space in the pattern gives "date time" strings in the form the formatter
        // receives.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd ");
        long day = 86400000L, now = System.currentTimeMillis();
        // Only yesterday's date becomes 昨天 plus the time; a date two days back comes out
        // unchanged.
        assertEquals("昨天23:59:59", show.invoke(a, f.format(new Date(now - day)) + "23:59:59"));
        String old = f.format(new Date(now - 2 * day)) + "10:00:00";
        assertEquals(old, show.invoke(a, old));
    }
}
