/*
 * Checks the helper hub screen and its reminder picker. The hub's rows, badges and balance
 * invitation are driven by server data set up through the Nets and by local flags. Reminders are
 * set through the picker, which schedules a daily alarm, and their status text is read from a
 * freshly built hub. The last test fires the alarm's PendingIntent and checks the notification it
 * posts.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.fenratro.activity.other.LaunchPageActivity;
import com.fenratro.baseclass.BaseApplication;
import com.fenratro.network.GetRedDotSystemNet;
import com.fenratro.network.InventBanlanceNet;
import com.fenratro.utils.RedDotSystem;
import com.fenratro.utils.SharedUtils;
import com.fenratro.ScreenTestBase;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class WorkerAcountHelperActivityTest extends ScreenTestBase {

    /**
     * Builds a new hub each time, so the status is read again from stored settings.
     */
    private static String remind() {
        return Robolectric.buildActivity(WorkerAcountHelperActivity.class).setup().get().tv_remind_status.getText().toString();
    }

    /**
     * A negative ampm only opens the picker, so its current state can be inspected without setting
     * a time.
     */
    private static WorkerAcountHelperRemindTimePickActivity pick(int ampm, int h, int m) {
        WorkerAcountHelperRemindTimePickActivity p = Robolectric.buildActivity(WorkerAcountHelperRemindTimePickActivity.class).setup().get();
        if (ampm >= 0) {
            p.numberpick_ampm.setValue(ampm);
            p.numberpick_hour.setValue(h);
            p.numberpick_minute.setValue(m);
            p.btn_settime.performClick();
        }
        return p;
    }

    private static String at(int h, int m) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        // Writes the stored reminder time directly, bypassing the picker, to test how the hub
        // formats edge hours.
        SharedUtils.getInstance().setObject("setremindtime", c);
        return remind();
    }

    @Test
    public void hubRowsAndBadges() {
        // w is a role "1" user and l a role "2" user; l stays logged in after the second call.
        String w = loginNewUser("1");
        String l = loginNewUser("2");
        // While logged in as l, the test adds w as a friend and sends the balance invitation; it
        // then logs back in as w, whose hub shows l's phone in the invitation text.
        call(new InventBanlanceNet(friend("工人", w, "1", "2").getForeman_id(), "2", cb()));
        as(w, "1");
        RedDotSystem.getInstance().setRedDotSystemEntityList(call(new GetRedDotSystemNet("1", cb())).getRedDotSystemEntity());
        BaseApplication.getInstance().setIsAutoCal(true);
        ActivityController<WorkerAcountHelperActivity> c = Robolectric.buildActivity(WorkerAcountHelperActivity.class).setup();
        WorkerAcountHelperActivity h = c.get();
        assertEquals(View.VISIBLE, h.li_auto_cal.getVisibility());
        assertEquals("工头管理", h.tv_friend_manager.getText().toString());
        assertEquals("打开", h.tv_auto_statues.getText().toString());
        assertEquals(l + "邀请你对账", h.tv_banlance_tips.getText().toString());
        assertEquals("1", h.badgeviewreddot.getText().toString());
        assertEquals(View.VISIBLE, h.badgeviewremind.getVisibility());
        h.li_auto_balance.performClick();
        assertEquals(WorkerAcountHelperBalanceActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        h.li_remind.performClick();
        assertEquals(WorkerAcountHelperRemindTimePickActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        h.li_copy_data.performClick();
        assertEquals(WorkerAcountHelperCopydataActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the hub hides both badges it showed on first display.
        c.pause().resume();
        assertEquals(View.GONE, h.badgeviewremind.getVisibility());
        assertEquals(View.GONE, h.badgeviewbanlance.getVisibility());
    }

    @Test
    public void reminderSetChangeDeleteAndTwelveHourRule() {
        // Only the locally stored role is set here; this test makes no server calls.
        SharedUtils.getInstance().writeString("user_role", "2");
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals("设置提醒", pick(-1, 0, 0).btn_settime.getText().toString());
        // ampm value 1 with hour 2 and minute 5 is later read back as the status asserted.
        pick(1, 2, 5);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // Repeats every 86400000 ms, which is 24 hours, starting at a time still in the future.
        assertEquals(86400000L, alarm.interval);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals("每天下午2点5分", remind());
        WorkerAcountHelperRemindTimePickActivity p = pick(-1, 0, 0);
        assertEquals(View.VISIBLE, p.btn_deletetime.getVisibility());
        // The reopened picker is loaded with the saved hour and offers deletion.
        assertEquals(2, p.numberpick_hour.getValue());
        pick(0, 9, 30);
        assertEquals("每天上午9点30分", remind());
        p = pick(-1, 0, 0);
        p.btn_deletetime.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Confirming the delete cancels the scheduled alarm as well as clearing the status.
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        assertEquals("关闭", remind());
        // The hour shown is the hour of day modulo 12: 12:00 shows hour 0 with the same half-day
        // word as 23:59, and 0:07 shows hour 0 with the word used for 11:59.
        assertEquals("每天下午0点0分", at(12, 0));
        assertEquals("每天上午0点7分", at(0, 7));
        assertEquals("每天上午11点59分", at(11, 59));
        assertEquals("每天下午11点59分", at(23, 59));
        // After 23:59 is stored, the picker opens with ampm value 1.
        assertEquals(1, pick(-1, 0, 0).numberpick_ampm.getValue());
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        pick(1, 2, 5);
        // Sends the alarm's operation by hand, which stands in for the system firing the alarm.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("今天记工了吗？记一笔吧", shadowOf(n).getContentText().toString());
        // Tapping the notification leads to LaunchPageActivity.
        assertEquals(LaunchPageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
