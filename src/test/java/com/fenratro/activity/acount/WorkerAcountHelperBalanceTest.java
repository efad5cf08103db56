/*
 * Exercises 对账 between a worker and a boss who each keep their own wage entries for the same days.
 * One user invites the other. Then each side compares totals, copies the other side's wage into
 * their own entry, or edits it in a dialog, and helpers read the results back from the server by
 * role and foreman id. The tests switch between two logged-in users, so each entry belongs to
 * whichever user is active when it is written. The second test checks the month header totals, an
 * edit of a deleted entry, and saves made while the server fails.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.dialog.EditDialog;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.ScreenTestBase;
import com.fenratro.network.GeneralDeleteDataNet;
import com.fenratro.network.InventBanlanceNet;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WorkerAcountHelperBalanceTest extends ScreenTestBase {

    /** Opens the 对账 friends list and taps the friend. */
    private static Intent pick(boolean linked) {
        WorkerAcountHelperBalanceActivity b = open(WorkerAcountHelperBalanceActivity.class, null);
        // A friend counts as linked once its uid is non-empty; waiting for exactly one row in the
        // wanted state keeps the tap off a stale list.
        waitUntil(() -> b.adapter.getCount() == 1 && linked != b.adapter.getList().get(0).getUid().isEmpty());
        b.listview.performItemClick(null, 0, 0);
        // The started Intent is returned without being launched, so the caller can open the next
        // screen with it.
        return shadowOf(b).getNextStartedActivity();
    }

    private static FriendInfoTemp linked(String role) {
        return friends(role).get(0);
    }

    /** Taps a view of row i and waits for the save it starts. */
    private static void tap(BaseListAdapter<?> ad, int i, int id) {
        ad.getView(i, null, null).findViewById(id).performClick();
        // The save shows a progress dialog, and once the latest dialog has closed the server round
        // trip is over.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Types a new wage for row i in the edit dialog and waits for the save it starts. */
    private static void edit(BaseListAdapter<?> ad, EditDialog dialog, int i, String wage) {
        ad.getView(i, null, null).findViewById(R.id.tv_me_wage).performClick();
        ((TextView) dialog.findViewById(R.id.et_content)).setText(wage);
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String wage(String role, String fid, int i) {
        return entries(role, fid).get(i).getWage();
    }

    @Test
    public void inviteCompareEditAndCopy() {
        String boss = loginNewUser("2");
        String me = loginNewUser("1");
        // An empty phone leaves the friend unlinked, so the list starts in the invite state.
        FriendInfoTemp f = friend("老板", "", "1", "1");
        entry(f.getForeman_id(), "1", "100", "2025-3-1", "1");
        entry(f.getForeman_id(), "1", "150", "2025-3-2", "1");
        entry(f.getForeman_id(), "1", "90", "2025-3-3", "1");
        WorkerAcountHelperBalanceInventActivity inv = open(WorkerAcountHelperBalanceInventActivity.class, pick(false));
        inv.btn_invent.performClick();
        inv.et_input.setText(boss);
        inv.dialog.findViewById(R.id.confirm).performClick();
        // The button becomes disabled only after the invite has gone through.
        waitUntil(() -> !inv.btn_invent.isEnabled());
        assertEquals("已邀请对账", inv.btn_invent.getText().toString());
        as(boss, "2");
        FriendInfoTemp w = linked("2");
        // The boss records 120 and 150 for the first two days, against the worker's 100 and 150.
        entry(w.getForeman_id(), "1", "120", "2025-3-1", "2");
        entry(w.getForeman_id(), "1", "150", "2025-3-2", "2");
        as(me, "1");
        WorkerAcountHelperBalanceSalaryActivity s = open(WorkerAcountHelperBalanceSalaryActivity.class, pick(true));
        waitUntil(() -> s.adapter.getCount() == 2);
        // 340 = 100 + 150 + 90 for the worker, and 270 = 120 + 150 for the boss.
        assertEquals("340", s.tv_mysalary.getText().toString());
        assertEquals("270", s.tv_himsalary.getText().toString());
        tap(s.adapter, 0, R.id.tv_copy);
        // Copying row 0 puts the boss's 120 into the worker's entry at index 2 of the server list.
        assertEquals("120", wage("1", f.getForeman_id(), 2));
        s.btn_salary_detail.performClick();
        WorkerAcountHelperBalanceSalaryDetailActivity d = open(WorkerAcountHelperBalanceSalaryDetailActivity.class, shadowOf(s).getNextStartedActivity());
        waitUntil(() -> d.adapter.getCount() == 3);
        // After the copy the worker's total is 120 + 150 + 90 = 360.
        assertEquals("360", d.tv_mysalary.getText().toString());
        d.adapter.getView(1, null, null).findViewById(R.id.tv_me_wage).performClick();
        ((TextView) d.editdialog.findViewById(R.id.et_content)).setText("160");
        d.editdialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("160", wage("1", f.getForeman_id(), 1));
        as(boss, "2");
        WorkerAcountHelperBalanceSalaryActivity l = open(WorkerAcountHelperBalanceSalaryActivity.class,
                new Intent().putExtra("friend", w).putExtra("him_uid", w.getUid()));
        waitUntil(() -> l.adapter.getCount() == 2);
        tap(l.adapter, 1, R.id.tv_copy);
        // Copying row 1 on the boss's side writes the worker's 90 into the boss's entry at index
        // 0.
        assertEquals("90", wage("2", w.getForeman_id(), 0));
    }

    @Test
    public void monthTotalsAndRefusedOrFailedSaves() {
        String boss = loginNewUser("2");
        loginNewUser("1");
        // The friend is created with the boss's phone and invited straight through the network
        // call, so it is linked without going through the invite screen.
        call(new InventBanlanceNet(friend("老板", boss, "1", "1").getForeman_id(), "1", cb()));
        FriendInfoTemp f = linked("1");
        String gone = entry(f.getForeman_id(), "1", "100", "2025-3-1", "1");
        entry(f.getForeman_id(), "1", "150", "2025-3-2", "1");
        entry(f.getForeman_id(), "1", "90", "2025-4-1", "1");
        Intent i = new Intent().putExtra("friend", f).putExtra("him_uid", f.getUid());
        WorkerAcountHelperBalanceSalaryActivity s = open(WorkerAcountHelperBalanceSalaryActivity.class, i);
        WorkerAcountHelperBalanceSalaryDetailActivity d = open(WorkerAcountHelperBalanceSalaryDetailActivity.class, i);
        waitUntil(() -> s.adapter.getCount() == 3 && d.adapter.getCount() == 3);
        View top = d.adapter.getView(0, null, null);
        d.adapter.getView(1, null, null);
        // Row 0 is bound again into its own view after row 1 has been built, so the header must
        // survive view reuse. 250.0 counts March only (100 + 150) and leaves out April's 90.
        d.adapter.getView(0, top, null);
        assertEquals("250.0", ((TextView) top.findViewById(R.id.tv_title_me_total)).getText().toString());
        // After this entry is deleted on the server, the edits of row 0 below are not applied, and
        // both screens keep 100.
        call(new GeneralDeleteDataNet(gone, null, "accounting_list", cb()));
        edit(s.adapter, s.editdialog, 0, "120");
        edit(d.adapter, d.editdialog, 0, "120");
        assertEquals("100", s.adapter.getList().get(0).getMe_wage());
        assertEquals("100", d.adapter.getList().get(0).getMe_wage());
        // From here on every request fails, including the invite at the end.
        serverFails();
        edit(s.adapter, s.editdialog, 1, "160");
        edit(d.adapter, d.editdialog, 1, "160");
        assertEquals("请求失败", toast());
        assertEquals("150", s.adapter.getList().get(1).getMe_wage());
        assertEquals("150", d.adapter.getList().get(1).getMe_wage());
        WorkerAcountHelperBalanceInventActivity inv = open(WorkerAcountHelperBalanceInventActivity.class, i);
        inv.btn_invent.performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the server failing, the invite dialog closes and the button never switches to the
        // invited text.
        assertFalse(inv.btn_invent.getText().toString().equals("已邀请对账"));
    }
}
