package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.fenratro.ServerTestBase;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.PersonalDataEntity;
import com.fenratro.network.LoginNet;
import com.fenratro.network.WorkerAddOneFriendNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Ledger data set up through the app's own Nets. */
public abstract class AcountTestBase extends ServerTestBase {

    protected static FriendInfoTemp friend(String name, String phone, String stat, String role) {
        FriendInfoTemp f = new FriendInfoTemp();
        f.setUsername(name);
        f.setPhonenum(phone);
        f.setStat(stat);
        WorkerAddOneFriendNet n = call(new WorkerAddOneFriendNet(f, role, cb()));
        assertEquals("0", n.getStatus());
        f.setForeman_id(n.getForeman_id());
        return f;
    }

    protected static String entry(String fid, String type, String wage, String date, String role) {
        CountInfoEntity e = new CountInfoEntity();
        e.setForeman_id(fid);
        e.setWork_type(type);
        e.setWage(wage);
        e.setStarttime(date);
        WorkerSaveEditNet n = call(new WorkerSaveEditNet(e, role, cb()));
        assertEquals("0", n.getStatus());
        return n.getId();
    }

    /** Logs in again as an existing user (password pw123) in that role. */
    protected static void as(String phone, String role) {
        PersonalDataEntity info = call(new LoginNet(phone, "pw123", "imei", cb())).getInfo();
        SharedUtils.getInstance().writeString("token", info.getTokencode());
        SharedUtils.getInstance().writeString("user_id", info.getUser_id());
        SharedUtils.getInstance().writeString("user_role", role);
    }

    protected static String today() {
        return new SimpleDateFormat("yyyy-M-d").format(new Date());
    }

    /** The main text of the message dialog showing now, or null. */
    protected static String shownMessage() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MessageDialog && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.tv_message_main)).getText().toString();
            }
        }
        return null;
    }
}
