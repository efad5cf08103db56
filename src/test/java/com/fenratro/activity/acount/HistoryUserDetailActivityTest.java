/*
 * Checks one foreman's ledger screen, opened with foreman_id and name extras. open() advances the
 * looper clock while waiting, so delayed work runs before the test reads three rows and an unpaid
 * total of 150.0. Clicking a row opens the edit screen for that entry's type, unless the name
 * carries the departed suffix; a failed load shows a toast and closes the dialog.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenratro.ScreenTestBase;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HistoryUserDetailActivityTest extends ScreenTestBase {

    private static HistoryUserDetailActivity open(String fid, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryUserDetailActivity.class);
        i.putExtra("foreman_id", fid).putExtra("name", name);
        HistoryUserDetailActivity a = Robolectric.buildActivity(HistoryUserDetailActivity.class, i).setup().get();
        waitUntil(() -> {
            // idleFor also runs tasks posted with a delay, which idle() alone would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return a.adapter.getCount() == 3 && "150.0".equals(a.tv_total_notpaid.getText().toString());
        });
        return a;
    }

    private static String cell(HistoryUserDetailActivity a, int i, int id) {
        return ((TextView) a.adapter.getView(i, null, a.listview).findViewById(id)).getText().toString();
    }

    @Test
    public void ledgerTotalsAndOpenEntry() {
        loginNewUser("1");
        String fid = friend("李工头", newPhone(), "1", "1").getForeman_id();
        // The year comes from today() so the older entry always lies in the previous year.
        String y = today().split("-")[0];
        // A wage of 0 in May of last year. It is still listed as row 2, and the day-work total
        // below stays at 1.0.
        entry(fid, "1", "0", (Integer.parseInt(y) - 1) + "-5-1", "1");
        entry(fid, "1", "200", today(), "1");
        entry(fid, "5", "50", today(), "1");
        HistoryUserDetailActivity a = open(fid, "李工头");
        // Totals are shown as decimals: 200.0 earned and 50.0 paid, leaving the 150.0 that open()
        // waited for.
        assertEquals("200.0", a.tv_total_bepaid.getText().toString());
        assertEquals("50.0", a.tv_total_beenpaid.getText().toString());
        assertEquals("1.0", a.tv_total_dian_work.getText().toString());
        // Today's type "5" entry is row 0, ahead of the type "1" entry in row 1.
        assertEquals("借支", cell(a, 0, R.id.tv_b));
        assertEquals("50", cell(a, 0, R.id.tv_c));
        assertEquals("200", cell(a, 1, R.id.tv_c));
        assertEquals("休息", cell(a, 2, R.id.tv_c));
        a.listview.performItemClick(null, 0, 0);
        assertEquals(EditAcountJieActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.listview.performItemClick(null, 2, 0);
        // Row 2 holds the type "1" entry with wage 0 and opens the worker variant of the day edit
        // screen.
        assertEquals(EditAcountDianForWorkerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With the departed suffix on the name, rows are not clickable through to an edit screen.
        HistoryUserDetailActivity gone = open(fid, "李工头[离开]");
        gone.listview.performItemClick(null, 0, 0);
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void failedLoadIsToldAndDismissed() {
        loginNewUser("1");
        serverFails();
        // The foreman_id is arbitrary, because the request fails before the server sees it.
        Robolectric.buildActivity(HistoryUserDetailActivity.class, new Intent().putExtra("foreman_id", "1").putExtra("name", "李")).setup();
        waitUntil(() -> "请求失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
