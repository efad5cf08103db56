/*
 * Drives the auto-salary settings screen from start to finish. The switch cannot turn on before a
 * wage standard is saved. The save button checks the daily wage first and the overtime standard
 * second. A complete save turns on the application flag, sends the config to the server and caches
 * per-hour rates locally. Reopening the screen shows the saved wage, and switching off takes
 * effect without another save.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenratro.ScreenTestBase;
import com.fenratro.baseclass.BaseApplication;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.network.UserGetConfigNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;

public class WorkerAcountHelperAutoCalSalaryActivityTest extends ScreenTestBase {

    @Test
    public void switchNeedsAStandardSaveStoresItAndOffIsAtOnce() {
        loginNewUser("1");
        BaseApplication app = BaseApplication.getInstance();
        WorkerAcountHelperAutoCalSalaryActivity a = open(WorkerAcountHelperAutoCalSalaryActivity.class, null);
        a.findViewById(R.id.toggleButton).performClick();
        // Turning the switch on with no standard saved only shows a prompt, so the application
        // flag stays off.
        assertEquals("请填写工资标准后保存", toast());
        assertFalse(app.getIsAutoCal());
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写每天工资", toast());
        ((EditText) a.findViewById(R.id.et_daily_salary)).setText("200");
        a.findViewById(R.id.li_daily_worktime).performClick();
        pick(2);
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择加班标准", toast());
        a.findViewById(R.id.li_overtime_standard).performClick();
        pick(2);
        a.findViewById(R.id.btn_save).performClick();
        waitUntil(a::isFinishing);
        assertTrue(app.getIsAutoCal());
        UserConfigEntity c = call(new UserGetConfigNet(cb())).getUserConfigEntity();
        // Option index 2 in each picker gives 8.0 working hours and 4.0 overtime hours, as read
        // back from the server.
        assertEquals("1 200 8.0 4.0", c.getMy_role_type() + " " + c.getDaily_salary() + " " + c.getDaily_worktime()
                + " " + c.getOvertime_standard());
        UserConfigEntity kept = SharedUtils.getInstance().getObject("user_config", UserConfigEntity.class);
        // Per-hour rates come from the daily wage: 200 / 8.0 = 25 for normal hours and 200 / 4.0 =
        // 50 for overtime.
        assertEquals(25f, kept.getDaily_salary_perhour(), 0);
        assertEquals(50f, kept.getOvertime_salary_perhour(), 0);

        a = open(WorkerAcountHelperAutoCalSalaryActivity.class, null);
        assertEquals("200", ((EditText) a.findViewById(R.id.et_daily_salary)).getText().toString());
        a.findViewById(R.id.toggleButton).performClick();
        assertFalse(app.getIsAutoCal());
    }
}
