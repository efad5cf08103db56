/*
 * Drives the record screen, whose three pages are chosen from a top menu: li_a opens page 0, li_b
 * page 1 and li_c page 2. Each test fills a page, saves, waits for the screen to finish, then
 * reads the stored entries and role totals from the server. Under role 1 a page records against
 * one chosen foreman. Under role 2, page 0 holds a nested pager with two sheets that save one row
 * per worker. Auto-calculation takes wages from the cached user_config rates, and a failed save
 * must close the progress dialog and keep the screen open.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.DBExecutor.DBExecutor;
import com.fenratro.ScreenTestBase;
import com.fenratro.baseclass.BaseApplication;
import com.fenratro.dialog.DateDialog;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.ProjectInfoEntity;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.entity.UserCountInfoEntity;
import com.fenratro.network.GetProjectListNet;
import com.fenratro.network.LeaderTotalCountNet;
import com.fenratro.network.SaveEditProjectNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WorkerAcountJiyibiActivityTest extends ScreenTestBase {

    private static WorkerAcountJiyibiActivity open(int topItem) {
        WorkerAcountJiyibiActivity a = open(WorkerAcountJiyibiActivity.class, null);
        a.findViewById(R.id.tv_top).performClick();
        // The top title opens a menu dialog, and the chosen item decides which page the screen
        // shows.
        ShadowDialog.getLatestDialog().findViewById(topItem).performClick();
        settle();
        return a;
    }

    private static Fragment page(WorkerAcountJiyibiActivity a, int i) {
        return page(a.getWindow().getDecorView(), i);
    }

    private static Fragment page(View root, int i) {
        // Reads the fragment straight from the pager adapter so the test can reach its views.
        return ((FragmentPagerAdapter) ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
    }

    private static void save(WorkerAcountJiyibiActivity a, View v, String wage) {
        if (wage != null) ((EditText) v.findViewById(R.id.et_salary)).setText(wage);
        v.findViewById(R.id.btn_save).performClick();
        // A successful save ends with the screen finishing, and closeAll runs before the next
        // screen is opened.
        waitUntil(a::isFinishing);
        closeAll();
    }

    private static String row(CountInfoEntity e) {
        return e.getWork_type() + " " + e.getWage() + " " + e.getWork_hours() + " " + e.getOvertime_hours() + " " + e.getProject();
    }

    private static UserCountInfoEntity totals(String role) {
        return call(new LeaderTotalCountNet(role, cb())).getUsercountinfo();
    }

    @Test
    public void workerRecordsManualDianThenBaoThenJie() {
        loginNewUser("1");
        String fid = friend("老板", newPhone(), "1", "1").getForeman_id();
        sync("1");
        WorkerAcountJiyibiActivity a = open(R.id.li_a);
        View v = page(a, 0).getView();
        ((EditText) v.findViewById(R.id.et_salary)).setText("0");
        v.findViewById(R.id.btn_save).performClick();
        // Both "0" and "." count as zero, and the save is refused with a toast.
        assertEquals("工资不能为零啊", toast());
        ((EditText) v.findViewById(R.id.et_salary)).setText(".");
        v.findViewById(R.id.btn_save).performClick();
        assertEquals("工资不能为零啊", toast());
        save(a, v, "150");
        a = open(R.id.li_b);
        save(a, page(a, 1).getView(), "5000");
        a = open(R.id.li_c);
        ((EditText) page(a, 2).getView().findViewById(R.id.et_salary)).setText(".");
        page(a, 2).getView().findViewById(R.id.btn_save).performClick();
        assertEquals("借支不能为零啊", toast());
        save(a, page(a, 2).getView(), "300");
        assertEquals("5 300", entries("1", fid).get(0).getWork_type() + " " + entries("1", fid).get(0).getWage());
        UserCountInfoEntity t = totals("1");
        // be_paid 5150 = 150 day wage + 5000 contract; been_paid is the 300 borrowed; not_paid is
        // 5150 - 300 = 4850; and the single day entry gives 1 work day.
        assertEquals("5150 300 4850 1", t.getBe_paid() + " " + t.getBeen_paid() + " " + t.getNot_paid() + " " + t.getPoint_work_days());
        // Nothing is recorded under role 2.
        assertEquals("0", totals("2").getBe_paid());
    }

    @Test
    public void workerDianKeepsPickedDateAndForemanWhenTheScreenResumes() {
        loginNewUser("1");
        friend("老板", newPhone(), "1", "1");
        String fid = friend("二老板", newPhone(), "1", "1").getForeman_id();
        sync("1");
        ActivityController<WorkerAcountJiyibiActivity> c = Robolectric.buildActivity(WorkerAcountJiyibiActivity.class).setup();
        View v = page(c.get(), 0).getView();
        // The date goes straight into the page's DateInfo callback, not through the dialog. Month
        // 3 is stored as written, which gives 2024-3-5.
        CalenderInfoEntity day = new CalenderInfoEntity();
        day.setYear(2024);
        day.setMonth(3);
        day.setDay(5);
        ((DateDialog.DateInfo) page(c.get(), 0)).onDateInfo(day, 0);
        v.findViewById(R.id.li_chose_leader).performClick();
        // Index 1 selects the second foreman, whose id is checked below.
        pick(1);
        // Pausing and resuming must not reset the picked date or foreman.
        c.pause().resume();
        save(c.get(), v, "150");
        c.pause().stop().destroy();
        assertEquals("2024-3-5 150", entries("1", fid).get(0).getStarttime() + " " + entries("1", fid).get(0).getWage());
    }

    @Test
    public void failedSavesCloseTheProgressAndSaySo() {
        loginNewUser("1");
        friend("老板", newPhone(), "1", "1");
        sync("1");
        // serverFails changes api.url, so the value is kept here and restored before the role 2
        // setup, which needs a working server.
        String api = System.getProperty("api.url");
        serverFails();
        failsToSave(open(R.id.li_a), 0, "150");
        failsToSave(open(R.id.li_b), 1, "500");
        failsToSave(open(R.id.li_c), 2, "300");
        System.setProperty("api.url", api);
        loginNewUser("2");
        friend("甲", newPhone(), "1", "2", "240", "8.0", "6.0");
        sync("2");
        serverFails();
        WorkerAcountJiyibiActivity a = open(R.id.li_a);
        // Under role 2 the day page holds a nested pager, and its first sheet is the one saved.
        failsToSave(a, page(page(a, 0).getView(), 0).getView());
    }

    private static void failsToSave(WorkerAcountJiyibiActivity a, int i, String wage) {
        ((EditText) page(a, i).getView().findViewById(R.id.et_salary)).setText(wage);
        failsToSave(a, page(a, i).getView());
    }

    private static void failsToSave(WorkerAcountJiyibiActivity a, View v) {
        // Clears earlier toasts so that a 请求失败 left by a previous save cannot end the wait.
        ShadowToast.reset();
        v.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "请求失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void workerDianWageIsAutoCalculatedFromHoursAndRates() {
        loginNewUser("1");
        String fid = friend("老板", newPhone(), "1", "1").getForeman_id();
        sync("1");
        UserConfigEntity c = new UserConfigEntity();
        c.setDaily_salary("200");
        c.setDaily_worktime("8.0");
        c.setOvertime_standard("4.0");
        // The cached config gives 200 / 8.0 = 25 per work hour and 200 / 4.0 = 50 per overtime
        // hour.
        SharedUtils.getInstance().setObject("user_config", c);
        BaseApplication.getInstance().setIsAutoCal(true);
        WorkerAcountJiyibiActivity a = open(R.id.li_a);
        View v = page(a, 0).getView();
        TextView wage = v.findViewById(R.id.tv_salary);
        // With auto-calculation on, the page starts at the full daily wage.
        assertEquals("200", wage.getText().toString());
        v.findViewById(R.id.li_chose_today_overduty_hour).performClick();
        pick(3);
        v.findViewById(R.id.li_chose_today_work_hour).performClick();
        pick(0);
        // The wage label updates only after main-looper time passes, so the looper is advanced
        // before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 100.0 matches 2 overtime hours at 50 with no work hours counted.
        assertEquals("100.0", wage.getText().toString());
        v.findViewById(R.id.li_chose_today_work_hour).performClick();
        pick(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 7 work hours at 25 plus 2 overtime hours at 50 give 175 + 100 = 275.0, which is stored
        // as 275.
        assertEquals("275.0", wage.getText().toString());
        save(a, v, null);
        assertEquals("1 275 7 2 ", row(entries("1", fid).get(0)));
    }

    @Test
    public void leaderDaySheetFastAndCompleteModeSaveForAllWorkers() {
        loginNewUser("2");
        String f1 = friend("甲", newPhone(), "1", "2", "240", "8.0", "6.0").getForeman_id();
        String f2 = friend("乙", newPhone(), "1", "2", "300", "10.0", "5.0").getForeman_id();
        sync("2");
        ProjectInfoEntity p = new ProjectInfoEntity();
        p.setId("");
        p.setProject_name("一号楼");
        call(new SaveEditProjectNet(p, "2", cb()));
        // The new project is fetched back and inserted into the local database so that the project
        // picker can offer it.
        DBExecutor.getInstance(BaseApplication.getInstance()).insertAll(call(new GetProjectListNet("9", "1", "2", cb())).getList());

        WorkerAcountJiyibiActivity a = open(R.id.li_a);
        EventBusMessageEntity done = new EventBusMessageEntity();
        done.setType(32);
        // Posting type 32 brings up a dialog on the record screen, whose btn_hongbao view must be
        // hidden; next then leads to the sheets.
        EventBus.getDefault().post(done);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_hongbao).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        Fragment fast = page(page(a, 0).getView(), 0);
        ListView lv = fast.getView().findViewById(R.id.listview);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.li_work_hour).performClick();
        pick(8);
        save(a, fast.getView(), null);
        // Only row 0 was changed, so 4 hours of the first worker's 8-hour, 240 day give 120, while
        // the second worker keeps the default 10 hours and the full 300.
        assertEquals("1 120 4 0 ", row(entries("2", f1).get(0)));
        assertEquals("1 300 10 0 ", row(entries("2", f2).get(0)));

        a = open(R.id.li_a);
        lv = page(page(a, 0).getView(), 0).getView().findViewById(R.id.listview);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.li_work_hour).performClick();
        pick(8);
        // The 4 hours picked in the first sheet carry over when the toggle switches to the second
        // sheet.
        page(a, 0).getView().findViewById(R.id.toggleButton).performClick();
        settle();
        View complete = page(page(a, 0).getView(), 1).getView();
        lv = complete.findViewById(R.id.listview);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.li_overtime_hour).performClick();
        pick(5);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.li_project).performClick();
        pick(0);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.li_overtime_hour).performClick();
        pick(3);
        save(a, complete, null);
        // First worker: 4 × 30 + 3 overtime hours × (240 / 6.0 = 40) = 240, with the project set.
        // Second worker: 300 + 2 × (300 / 5.0 = 60) = 420.
        assertEquals("1 240 4 3 一号楼", row(entries("2", f1).get(0)));
        assertEquals("1 420 10 2 ", row(entries("2", f2).get(0)));

        a = open(R.id.li_c);
        View jie = page(a, 2).getView();
        jie.findViewById(R.id.li_chose_leader).performClick();
        // Index 1 chooses the second worker for the 50 borrowed.
        pick(1);
        save(a, jie, "50");
        assertEquals("5 50", entries("2", f2).get(0).getWork_type() + " " + entries("2", f2).get(0).getWage());
        // 1080 is the sum of all four day entries: 120 + 300 + 240 + 420.
        assertEquals("1080 50", totals("2").getBe_paid() + " " + totals("2").getBeen_paid());
    }
}
