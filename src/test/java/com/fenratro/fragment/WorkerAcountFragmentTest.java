/*
 * Tests the worker's income summary fragment, hosted alone in a bare FragmentActivity. Its pager
 * holds a year page and a month page, each showing an income total, and the title follows the
 * selected page. The second test checks that tapping the year area sends a logged-out user to the
 * login chooser, and a user with gesture protection to the gesture screen.
 */
package com.fenratro.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.fenratro.ScreenTestBase;
import com.fenratro.activity.me.GesturePasswordActivity;
import com.fenratro.activity.other.ChooseActionActivity;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkerAcountFragmentTest extends ScreenTestBase {

    private static String shown(WorkerAcountFragment f, int page) {
        Fragment p = ((FragmentPagerAdapter) f.viewpager.getAdapter()).getItem(page);
        // A pager page has no view until it is created, so this returns null until then and the
        // waits keep polling.
        return p.getView() == null ? null : ((TextView) p.getView().findViewById(R.id.tv_income)).getText().toString();
    }

    @Test
    public void yearAndMonthIncome() {
        loginNewUser("1");
        String fid = friend("王工", newPhone(), "1", "1").getForeman_id();
        String[] d = today().split("-");
        entry(fid, "1", "200", today(), "1");
        entry(fid, "5", "50", today(), "1");
        // Adds an entry on January 1 of this year and one in this month of last year, to test the
        // year and month bounds.
        entry(fid, "2", "30", d[0] + "-1-1", "1");
        entry(fid, "1", "70", (Integer.parseInt(d[0]) - 1) + "-" + d[1] + "-1", "1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final WorkerAcountFragment f = new WorkerAcountFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the commit now, so the fragment's view and pager exist before the waits and clicks.
        host.getSupportFragmentManager().executePendingTransactions();
        // The year total is 230 = 200 + 30: the type "5" entry of 50 and last year's 70 are left
        // out. The month total is 200, unless the month is January, when the Jan 1 entry of 30
        // falls inside it too.
        String month = d[1].equals("1") ? "230" : "200";
        waitUntil(() -> "230".equals(shown(f, 0)) && month.equals(shown(f, 1)));
        f.viewpager.setCurrentItem(1);
        assertEquals(d[1] + "月工钱", ((TextView) f.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void yearAreaAsksForLoginAndGestureLikeTheSalaryList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkerAcountFragment f = new WorkerAcountFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        f.re_year.performClick();
        // With no login the year area opens the login chooser.
        assertEquals(ChooseActionActivity.class.getName(), last().getComponent().getClassName());
        loginNewUser("1");
        String id = SharedUtils.getInstance().readString("user_id");
        SharedUtils.getInstance().writeBoolean(id + "TBGESTURE", true);
        SharedUtils.getInstance().writeBoolean(id + "TBHISTORYSALARY", true);
        f.re_year.performClick();
        Intent i = last();
        assertEquals(GesturePasswordActivity.class.getName(), i.getComponent().getClassName());
        // With gesture protection on and the history-salary flag set, the year area opens the
        // gesture screen and marks the request as coming from historysalary.
        assertEquals("historysalary", i.getStringExtra("from"));
    }
}
