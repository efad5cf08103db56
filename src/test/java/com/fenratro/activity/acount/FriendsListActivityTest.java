/*
 * Checks the friends list screen in both modes set by the isUpData extra. With true, only the
 * friend added without pay fields is listed; the pay dialog rejects a missing daily salary and
 * then saves the chosen values to the server. With false, both friends are listed with their pay
 * line, and the title-bar button opens the phone contacts screen.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratro.ScreenTestBase;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.entity.FriendInfoTemp;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FriendsListActivityTest extends ScreenTestBase {

    private static FriendsListActivity open(boolean upData) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FriendsListActivity.class).putExtra("isUpData", upData);
        return open(FriendsListActivity.class, i);
    }

    @Test
    public void leaderCompletesWorkersPayThenListsAndAdds() {
        loginNewUser("2");
        // Added without pay fields, unlike the next friend, which has all three.
        friend("甲", newPhone(), "1", "2");
        friend("乙", newPhone(), "1", "2", "200", "8.0", "4.0");
        // The screen reads the local table, so it is filled from the server first.
        sync("2");
        FriendsListActivity a = open(true);
        ListView lv = a.findViewById(R.id.listview);
        // Only one of the two friends is listed, and the dialog below shows the first friend's
        // name.
        assertEquals(1, lv.getCount());
        lv.performItemClick(null, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("甲", ((EditText) d.findViewById(R.id.et_name)).getText().toString());
        d.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写每天工资", toast());
        ((EditText) d.findViewById(R.id.et_daily_salary)).setText("260");
        d.findViewById(R.id.li_daily_worktime).performClick();
        // pick(2) and pick(0) choose the dialog's options for work hours and overtime; the values
        // they lead to are asserted below as 8.0 and 3.0.
        pick(2);
        d.findViewById(R.id.li_overtime_standard).performClick();
        pick(0);
        d.findViewById(R.id.tv_save).performClick();
        waitUntil(a::isFinishing);
        // Takes the first friend in the server's list, which is the one added first.
        FriendInfoTemp f = friends("2").get(0);
        assertEquals("260 8.0 3.0", f.getDaily_salary() + " " + f.getDaily_worktime() + " " + f.getOvertime_standard());

        FriendsListActivity all = open(false);
        ListView rows = all.findViewById(R.id.listview);
        assertEquals(2, rows.getCount());
        // The pay line is built from the salary, work hours and overtime values saved above.
        assertEquals("每天260元  上班8.0小时  加班3.0小时算一天",
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_pay)).getText().toString());
        all.findViewById(R.id.right_tv).performClick();
        assertEquals(PhoneContactsActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }
}
