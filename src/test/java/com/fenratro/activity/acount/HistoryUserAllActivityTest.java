/*
 * Checks the all-foremen overview: the totals, per-row paid and unpaid texts, the departed group
 * and a failed load. Friends and entries are set up through the Nets before each screen is built,
 * and open() waits until the adapter has the expected row count and the unpaid total has left "0".
 * Rows are rebuilt from the adapter after each click, so the assertions see the state the adapter
 * holds now.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ViewSwitcher;

import com.fenratro.ScreenTestBase;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistoryUserAllActivityTest extends ScreenTestBase {

    /**
     * A fresh view each time, built with no convertView, so it reflects the adapter's current
     * expand state.
     */
    private static View row(HistoryUserAllActivity a, int i) {
        return a.adapter.getView(i, null, a.listview);
    }

    private static HistoryUserAllActivity open(int rows) {
        HistoryUserAllActivity a = Robolectric.buildActivity(HistoryUserAllActivity.class).setup().get();
        // The unpaid-total check keeps the test from reading totals before the reply has filled
        // them.
        waitUntil(() -> a.adapter.getCount() == rows && !"0".equals(a.tv_total_notpaid.getText().toString()));
        return a;
    }

    @Test
    public void overviewTotalsAndOpenFriend() {
        loginNewUser("1");
        String fid = friend("张工头", newPhone(), "1", "1").getForeman_id();
        entry(fid, "1", "200", today(), "1");
        entry(fid, "5", "50", today(), "1");
        HistoryUserAllActivity a = open(1);
        assertEquals("应收", text(a.getWindow().getDecorView(), R.id.textView3));
        assertEquals("200", a.tv_total_bepaid.getText().toString());
        assertEquals("50", a.tv_total_beenpaid.getText().toString());
        // 150 is the type "1" wage of 200 minus the type "5" entry of 50.
        assertEquals("150", a.tv_total_notpaid.getText().toString());
        View r = row(a, 0);
        assertEquals("已收:50元", text(r, R.id.tv_yishou));
        assertEquals("未收:150元", text(r, R.id.tv_weishou));
        a.listview.performItemClick(r, 0, 0);
        assertEquals(fid, shadowOf(a).getNextStartedActivity().getStringExtra("foreman_id"));
    }

    @Test
    public void barsAndDepartedGroup() {
        loginNewUser("2");
        String b = friend("乙", newPhone(), "1", "2").getForeman_id();
        String c = friend("丙", newPhone(), "1", "2").getForeman_id();
        friend("丁", newPhone(), "1", "2");
        // Friends with stat "0" form the departed group and are listed after the three with stat
        // "1".
        String e = friend("戊", newPhone(), "0", "2").getForeman_id();
        friend("己", newPhone(), "0", "2");
        entry(b, "1", "100", today(), "2");
        entry(b, "5", "100", today(), "2");
        entry(c, "5", "30", today(), "2");
        entry(e, "2", "10", today(), "2");
        HistoryUserAllActivity a = open(5);
        // 110 adds the type "1" wage of 100 for b and the type "2" wage of 10 for e. The 130 from
        // type "5" entries (100 for b and 30 for c) leaves 110 - 130 = -20 unpaid.
        assertEquals("110", a.tv_total_bepaid.getText().toString());
        assertEquals("-20", a.tv_total_notpaid.getText().toString());
        // Row 0 (b) has paid and earned 100 each; row 1 (c) has paid 30 against nothing earned, so
        // its ViewSwitcher shows its second child.
        assertEquals("已付齐", text(row(a, 0), R.id.tv_done));
        assertEquals(1, ((ViewSwitcher) row(a, 1).findViewById(R.id.vsw)).getDisplayedChild());
        assertEquals("欠钱啦", text(row(a, 1), R.id.tv_done));
        // Row 2 (丁) has no entries, so its unpaid text is empty.
        assertEquals("", text(row(a, 2), R.id.tv_weishou));
        View head = row(a, 3);
        // The group header shows only on the first departed row, and the group starts collapsed.
        assertEquals("已离开", text(head, R.id.header));
        assertEquals("戊[离开]", text(head, R.id.tv_name_a));
        assertEquals(View.GONE, head.findViewById(R.id.li_listview).getVisibility());
        assertEquals(View.GONE, row(a, 4).findViewById(R.id.li_listview).getVisibility());
        // Clicking the header expands every departed row, and clicking it again collapses them.
        head.findViewById(R.id.header).performClick();
        assertEquals(View.VISIBLE, row(a, 3).findViewById(R.id.li_listview).getVisibility());
        assertEquals(View.VISIBLE, row(a, 3).findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.li_listview).getVisibility());
        assertEquals(View.GONE, row(a, 4).findViewById(R.id.header).getVisibility());
        row(a, 3).findViewById(R.id.header).performClick();
        assertEquals(View.GONE, row(a, 3).findViewById(R.id.li_listview).getVisibility());
    }

    @Test
    public void failedLoadIsToldAndDismissed() {
        loginNewUser("1");
        serverFails();
        Robolectric.buildActivity(HistoryUserAllActivity.class).setup();
        waitUntil(() -> "请求失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyThenOnlyDeparted() {
        loginNewUser("1");
        HistoryUserAllActivity a = Robolectric.buildActivity(HistoryUserAllActivity.class).setup().get();
        // A user with no foremen sees the empty-state text.
        waitUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_no_data).equals("还没有工头"));
        friend("周", newPhone(), "0", "1");
        friend("吴", newPhone(), "0", "1");
        HistoryUserAllActivity b = Robolectric.buildActivity(HistoryUserAllActivity.class).setup().get();
        waitUntil(() -> b.adapter.getCount() == 2);
        // With only departed friends, no row shows the group header and the rows are already
        // expanded.
        assertEquals(View.GONE, row(b, 0).findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, row(b, 1).findViewById(R.id.li_listview).getVisibility());
    }
}
