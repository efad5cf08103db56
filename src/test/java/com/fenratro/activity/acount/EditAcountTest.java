/*
 * Exercises the entry edit screens against server data. Entries are made through the Nets, each
 * screen is opened with the entry as the countinfoentity extra, and each change is checked by
 * reading the entry back from the server. Deletion goes through the title-bar button and its
 * confirm dialog. The last test shows that a failed save reports the error and leaves the screen
 * open.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.ScreenTestBase;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EditAcountTest extends ScreenTestBase {

    /**
     * Searches the server's current list and returns null once the entry has been deleted, which
     * the delete assertions rely on.
     */
    private static CountInfoEntity find(String role, String fid, String id) {
        for (CountInfoEntity e : entries(role, fid)) {
            if (e.getId().equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> c, CountInfoEntity e) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("countinfoentity", e));
    }

    private static void delete(Activity a) {
        a.findViewById(R.id.right_tv).performClick();
        // The confirm dialog is the latest one shown, and its tv_right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitUntil(a::isFinishing);
    }

    @Test
    public void editAndDeleteByRole() {
        loginNewUser("1");
        String fid = friend("赵工头", newPhone(), "1", "1").getForeman_id();
        // Three entries of types "5", "2" and "1" for one foreman; each one is then edited on the
        // screen the test pairs with its type.
        String jie = entry(fid, "5", "50", today(), "1");
        String bao = entry(fid, "2", "300", today(), "1");
        String dian = entry(fid, "1", "200", today(), "1");
        EditAcountJieActivity j = open(EditAcountJieActivity.class, find("1", fid, jie));
        // A single space counts as empty: the save is refused with a toast and the screen stays
        // open.
        j.et_salary.setText(" ");
        j.btn_save.performClick();
        assertEquals("请填写借支", toast());
        j.et_salary.setText("80");
        j.btn_save.performClick();
        waitUntil(j::isFinishing);
        assertEquals("80", find("1", fid, jie).getWage());
        EditAcountDianForWorkerActivity w = open(EditAcountDianForWorkerActivity.class, find("1", fid, dian));
        w.et_salary.setText("220");
        w.btn_save.performClick();
        waitUntil(w::isFinishing);
        assertEquals("220", find("1", fid, dian).getWage());
        EditAcountBaoActivity b = open(EditAcountBaoActivity.class, find("1", fid, bao));
        CalenderInfoEntity end = new CalenderInfoEntity();
        end.setYear(2030);
        end.setMonth(1);
        end.setDay(2);
        // Sets the end date through the screen's date callback, bypassing the picker UI; the
        // server then holds it unpadded.
        b.onDateInfo(end, 2);
        b.btn_save.performClick();
        waitUntil(b::isFinishing);
        assertEquals("2030-1-2", find("1", fid, bao).getEndtime());
        delete(open(EditAcountBaoActivity.class, find("1", fid, bao)));
        assertNull(find("1", fid, bao));
        // A second user in role "2", whose entry is deleted through the leader variant of the day
        // screen.
        loginNewUser("2");
        String lf = friend("钱工", newPhone(), "1", "2").getForeman_id();
        String ld = entry(lf, "1", "150", today(), "2");
        delete(open(EditAcountDianForLeaderActivity.class, find("2", lf, ld)));
        assertNull(find("2", lf, ld));
    }

    @Test
    public void failedSaveIsToldAndDismissed() {
        loginNewUser("2");
        String lf = friend("孙工", newPhone(), "1", "2").getForeman_id();
        EditAcountDianForLeaderActivity a = open(EditAcountDianForLeaderActivity.class, find("2", lf, entry(lf, "1", "150", today(), "2")));
        // Switched off only after the entry exists, since creating it needs the server.
        serverFails();
        a.btn_save.performClick();
        waitUntil(() -> "请求失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The screen stays open after the failure and the progress dialog is closed.
        assertFalse(a.isFinishing());
    }
}
