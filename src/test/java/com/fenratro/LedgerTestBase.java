package com.fenratro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;

import com.example.DBExecutor.DBExecutor;
import com.fenratro.baseclass.BaseApplication;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.network.GetFriendListNet;
import com.fenratro.network.GetUserDetailCountNet;
import com.fenratro.network.WorkerAddOneFriendNet;
import com.mingongzhijia.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Friends on the server and in the local table, picks in the app's grid/list dialogs, ledger look-ups. */
public abstract class LedgerTestBase extends ServerTestBase {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** closeAll() destroys what open() started, so its pages leave the shared EventBus. */
    protected static <T extends Activity> T open(Class<T> c, Intent i) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
        OPEN.add(ctl);
        return ctl.get();
    }

    @After
    public void closeOpened() {
        closeAll();
    }

    protected static void closeAll() {
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
    }

    protected static String friend(String role, String name, String phone, String salary, String hours, String over) {
        FriendInfoTemp f = new FriendInfoTemp();
        f.setUsername(name);
        f.setPhonenum(phone);
        f.setStat("1");
        f.setDaily_salary(salary);
        f.setDaily_worktime(hours);
        f.setOvertime_standard(over);
        return call(new WorkerAddOneFriendNet(f, role, cb())).getForeman_id();
    }

    protected static List<FriendInfoTemp> friends(String role) {
        return call(new GetFriendListNet(role, cb())).getFriendList();
    }

    protected static void sync(String role) {
        DBExecutor db = DBExecutor.getInstance(BaseApplication.getInstance());
        db.deleteAll(FriendInfoTemp.class);
        db.insertAll(friends(role));
    }

    protected static List<CountInfoEntity> entries(String role, String fid) {
        return call(new GetUserDetailCountNet(role, fid, cb())).getList();
    }

    protected static void pick(int pos) {
        Dialog d = ShadowDialog.getLatestDialog();
        AdapterView<?> v = d.findViewById(R.id.gridview);
        if (v == null) {
            v = d.findViewById(R.id.listview);
        }
        v.performItemClick(null, pos, 0);
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
