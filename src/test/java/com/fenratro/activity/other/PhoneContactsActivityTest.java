/*
 * Tests the phone-contacts import screen against a fake contacts provider that Robolectric
 * registers under the contacts authority. A worker (role "1") filters the list, jumps with the
 * letter sidebar and adds a contact through a prefilled dialog. A leader (role "2") instead fills
 * a form by hand with a daily salary and working hours. Each successful add is checked against the
 * server's friend list, and failures and duplicates are checked through toasts.
 */
package com.fenratro.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenratro.ScreenTestBase;
import com.fenratro.entity.FriendInfoTemp;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PhoneContactsActivityTest extends ScreenTestBase {

    /** The phone's contacts: 20 under A, then 李四 and 张三. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (int i = 0; i < 20; i++) c.addRow(new Object[] {"Ann" + i, "1370000" + i});
            c.addRow(new Object[] {"张三", "138 0000 0001"});
            c.addRow(new Object[] {"李四", "139-0000-0002"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static PhoneContactsActivity open(String role) {
        loginNewUser(role);
        // The provider must be registered before the activity opens, since the contact list is
        // read while the screen is being set up.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return open(PhoneContactsActivity.class, null);
    }

    /**
     * Reads a field of the dialog, first overwriting it when text is not null.
     */
    private static String et(Dialog d, int id, String text) {
        EditText e = d.findViewById(id);
        if (text != null) e.setText(text);
        return e.getText().toString();
    }

    @Test
    public void workerFiltersJumpsByLetterAndAddsAContact() {
        PhoneContactsActivity a = open("1");
        ListView lv = a.findViewById(R.id.country_lvcountry);
        EditText filter = a.findViewById(R.id.filter_edit);
        // The Latin filter "zh" leaves only 张三, so filtering matches more than the characters of
        // the name. An empty filter brings back all 22 rows.
        filter.setText("zh");
        assertEquals(1, lv.getCount());
        assertEquals("张三", ((FriendInfoTemp) lv.getItemAtPosition(0)).getUsername());
        filter.setText("李");
        assertEquals("李四", ((FriendInfoTemp) lv.getItemAtPosition(0)).getUsername());
        filter.setText("");
        assertEquals(22, lv.getCount());

        View bar = a.findViewById(R.id.sidrbar);
        // Touches the sidebar in the middle of its 26th of 27 equal bands. For a height of 270
        // that is y = 255. The list then selects position 21, the last row, where 张三 sorts after
        // 李四.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5,
                bar.getHeight() * 25.5f / 27, 0));
        settle();
        assertEquals(21, lv.getSelectedItemPosition());

        lv.getAdapter().getView(21, null, lv).findViewById(R.id.tv_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("张三", et(d, R.id.et_name_worker, null));
        // The dialog strips the spaces from "138 0000 0001" before prefilling the phone number.
        assertEquals("13800000001", et(d, R.id.et_phone_worker, null));
        d.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> a.findViewById(R.id.li_hasheader).getVisibility() == View.VISIBLE);
        FriendInfoTemp f = friends("1").get(0);
        assertEquals("张三/13800000001", f.getUsername() + "/" + f.getPhonenum());
        // The same row, rebuilt, now shows the "added" marker instead of the add button.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(21, null, lv).findViewById(R.id.tv_added).getVisibility());
    }

    @Test
    public void failedAddEndsTheProgressWithAMessage() {
        PhoneContactsActivity a = open("1");
        // Every request from here on fails, so the confirm must close the progress dialog and show
        // the failure toast instead of leaving the dialog up.
        serverFails();
        ListView lv = a.findViewById(R.id.country_lvcountry);
        lv.getAdapter().getView(21, null, lv).findViewById(R.id.tv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "请求失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Fills the leader form for 王五. When hours is true, it also picks entry 2 in both the
     * normal-hours picker and the overtime picker before saving.
     */
    private static Dialog leaderForm(PhoneContactsActivity a, boolean hours) {
        a.findViewById(R.id.right_tv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        et(d, R.id.et_name_leader, "王五");
        et(d, R.id.et_phone_leader, "13600000003");
        et(d, R.id.et_oneday_salary, "300");
        if (hours) {
            d.findViewById(R.id.li_chose_normal_workhour).performClick();
            pick(2);
            d.findViewById(R.id.li_chose_overduty_workhour).performClick();
            pick(2);
        }
        d.findViewById(R.id.tv_save).performClick();
        return d;
    }

    @Test
    public void leaderAddsByHandWithDailySalaryAndHours() {
        PhoneContactsActivity a = open("2");
        leaderForm(a, false);
        // Saving without normal hours is refused locally with a toast.
        assertEquals("请选择正常上班时间", toast());
        Dialog d = leaderForm(a, true);
        waitUntil(() -> !d.isShowing());
        FriendInfoTemp f = friends("2").get(0);
        // Picking entry 2 in both pickers is stored as 8.0 normal hours and 4.0 overtime hours.
        assertEquals("王五 300 8.0 4.0", f.getUsername() + " " + f.getDaily_salary() + " "
                + f.getDaily_worktime() + " " + f.getOvertime_standard());
        Dialog again = leaderForm(a, true);
        // Adding the same person again is refused with "already friends". The form stays open, and
        // no second friend is stored.
        waitUntil(() -> "已是好友".equals(toast()));
        assertEquals(true, again.isShowing());
        assertEquals(1, friends("2").size());
    }
}
