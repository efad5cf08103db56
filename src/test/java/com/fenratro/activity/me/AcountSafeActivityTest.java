/*
 * Tests the account-safety screen and the screens it launches: phone change, personal and company
 * certification, gesture password setup and checking, and QQ binding. Each flow fills a child
 * screen, waits for it to finish and checks its toast, then resumes the safety screen to check the
 * refreshed labels. The gesture check routes on the "from" extra. QQ authorization takes its
 * result from two system properties, which are cleared after each test.
 */
package com.fenratro.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.fenratro.ScreenTestBase;
import com.fenratro.activity.acount.HistoryUserAllActivity;
import com.fenratro.activity.acount.WorkerAcountJiyibiActivity;
import com.fenratro.activity.other.HomeActivity;
import com.fenratro.fragment.WorkerAcountFragment;
import com.fenratro.network.LoginNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AcountSafeActivityTest extends ScreenTestBase {
    private static final SharedUtils S = SharedUtils.getInstance();

    @After
    public void clearQQ() {
        // If left set, these properties would make the next test's authorization succeed.
        System.clearProperty("qq.openid");
        System.clearProperty("qq.screen_name");
    }

    /**
     * A null first value selects the phone form, with second as the phone and pw123 as the
     * password. Otherwise first and second go into the name and number fields.
     */
    private static void submit(Activity a, String first, String second, int button, String done) {
        ((EditText) a.findViewById(first == null ? R.id.et_phone : R.id.et_name)).setText(first == null ? second : first);
        ((EditText) a.findViewById(first == null ? R.id.et_password : R.id.et_number)).setText(first == null ? "pw123" : second);
        a.findViewById(button).performClick();
        waitUntil(a::isFinishing);
        assertEquals(done, toast());
    }

    private static void cert(Activity safe, int item, Class<? extends Activity> c, String name) {
        safe.findViewById(R.id.li_name_auth).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        submit(open(c), name, "110101199001011234", R.id.btn_submit, "已提交，等待审核");
    }

    @Test
    public void phoneChangeAndCertification() {
        String phone = loginNewUser("1");
        ActivityController<AcountSafeActivity> c = Robolectric.buildActivity(AcountSafeActivity.class).setup();
        AcountSafeActivity a = c.get();
        // The label masks the middle four digits: characters 0 to 2, then ****, then everything
        // from index 7, so an 11-digit number keeps its last four.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(a, R.id.tv_phone));
        // The status arrives from the server after setup, so the test waits for it.
        waitUntil(() -> "未认证".equals(text(a, R.id.tv_auth_status)));
        a.findViewById(R.id.li_phone).performClick();
        String other = newPhone();
        submit(open(ChangePhoneActivity.class), null, other, R.id.btn_confirm, "手机号码已更换");
        assertEquals(other, S.readString("phone"));
        // The new phone logs in with the password typed during the change.
        assertEquals("0", call(new LoginNet(other, "pw123", "i", cb())).getStatus());

        cert(a, R.id.re_item1, PersonIdentificationActivity.class, "张三");
        cert(a, R.id.re_item2, CompanyIdentificationActivity.class, "三建公司");
        c.pause().resume();
        assertEquals(other.substring(0, 3) + "****" + other.substring(7), text(a, R.id.tv_phone));
        // After both submissions, the status reads 审核中 once the screen resumes.
        waitUntil(() -> "审核中".equals(text(a, R.id.tv_auth_status)));
    }

    @Test
    public void gestureSetSwitchAndCheckBeforeJiyibi() {
        loginNewUser("1");
        AcountSafeActivity a = Robolectric.buildActivity(AcountSafeActivity.class).setup().get();
        assertEquals("关闭", text(a, R.id.tv_gesture_password));
        a.findViewById(R.id.li_gesture_password).performClick();
        GestureGuide g = open(GestureGuide.class);
        draw(g.findViewById(R.id.gesture_view), 0, 1, 2);
        // Three points are too few, because the pattern must join at least four.
        assertEquals("至少连接4个点，请重新绘制", text(g, R.id.tv_gesture_tip));
        draw(g.findViewById(R.id.gesture_view), 0, 1, 2, 5);
        // The pattern is drawn twice, once to set it and once to confirm it.
        draw(g.findViewById(R.id.gesture_view), 0, 1, 2, 5);
        assertEquals("手势密码设置成功", toast());
        GestureOpenActivity o = open(GestureOpenActivity.class);
        // This switch turns on the gesture check before the record screen.
        o.findViewById(R.id.toggle_jiyibi).performClick();

        // A bare host activity holds the fragment whose count button must now go through the
        // gesture check.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkerAcountFragment f = new WorkerAcountFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        f.getView().findViewById(R.id.btn_count).performClick();
        GesturePasswordActivity p = open(GesturePasswordActivity.class);
        draw(p.findViewById(R.id.gesture_view), 0, 3, 6, 7);
        assertEquals("手势密码错误，请重新绘制", text(p, R.id.tv_gesture_tip));
        // A wrong pattern starts no activity.
        assertNull(last());
        draw(p.findViewById(R.id.gesture_view), 0, 1, 2, 5);
        open(WorkerAcountJiyibiActivity.class);
    }

    @Test
    public void gestureRoutes() {
        loginNewUser("1");
        String uid = S.readString("user_id");
        // Stores points 0, 1, 2, 4 under the user-id-keyed preference, so a gesture already
        // exists; the same pattern is drawn below.
        S.writeString(uid + "PSWGESTURE", "0124");
        AcountSafeActivity a = Robolectric.buildActivity(AcountSafeActivity.class).setup().get();
        a.findViewById(R.id.li_gesture_password).performClick();
        // After this toggle, tapping the safety row again starts a screen with from set to
        // acountsafe.
        open(GestureOpenActivity.class).findViewById(R.id.toggle_gesture).performClick();
        a.findViewById(R.id.li_gesture_password).performClick();
        assertEquals("acountsafe", last().getStringExtra("from"));
        String[] from = {"jiyibi", "historysalary", "acountsafe", null};
        Class<?>[] to = {WorkerAcountJiyibiActivity.class, HistoryUserAllActivity.class, GestureOpenActivity.class, HomeActivity.class};
        // A correct pattern routes on from: the record screen, history, the gesture switch screen,
        // and the home screen when the extra is missing.
        for (int i = 0; i < 4; i++) {
            Intent in = new Intent(a, GesturePasswordActivity.class).putExtra("from", from[i]);
            draw(Robolectric.buildActivity(GesturePasswordActivity.class, in).setup().get().findViewById(R.id.gesture_view), 0, 1, 2, 4);
            assertEquals(to[i].getName(), last().getComponent().getClassName());
        }
    }

    @Test
    public void bindQQ() {
        loginNewUser("1");
        ActivityController<AcountSafeActivity> c = Robolectric.buildActivity(AcountSafeActivity.class).setup();
        assertEquals("未绑定", text(c.get(), R.id.tv_QQ_status));
        c.get().findViewById(R.id.li_qq).performClick();
        AcountSafeBindQQActivity b = open(AcountSafeBindQQActivity.class);
        b.findViewById(R.id.btn_confirm).performClick();
        // Without the properties set, authorization reports that it was cancelled.
        waitUntil(() -> "授权取消".equals(toast()));
        System.setProperty("qq.openid", "OPENID1");
        System.setProperty("qq.screen_name", "QQ老李");
        b.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "QQ老李".equals(text(b, R.id.tv_qqname)));
        c.pause().resume();
        // The bound state shows only after the screen resumes.
        assertEquals("已绑定", text(c.get(), R.id.tv_QQ_status));
        serverFails();
        b.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "请求失败".equals(toast()));
        // A failed bind still closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
