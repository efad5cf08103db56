/*
 * Walks the login page through each outcome on a single activity: empty account, empty password,
 * an unregistered number, a wrong password, and finally success. Local checks answer with a toast,
 * while server refusals show a message dialog that the test reads through shownMessage. A
 * successful login stores the token and phone in SharedUtils.
 */
package com.fenratro.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fenratro.ScreenTestBase;
import com.fenratro.network.RegisterNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends ScreenTestBase {

    @Test
    public void loginBranches() {
        String phone = newPhone();
        // Registers a fresh number directly through RegisterNet so that the later wrong-password
        // and correct-password attempts have a real account to hit.
        call(new RegisterNet(phone, "secret", cb()));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = a.findViewById(R.id.login_account_et);
        EditText pwd = a.findViewById(R.id.login_password_pwd);

        a.findViewById(R.id.login_btn_login).performClick();
        assertEquals("账号不能为空", toast());
        account.setText(phone);
        a.findViewById(R.id.login_btn_login).performClick();
        assertEquals("密码不能为空", toast());

        account.setText(newPhone());
        pwd.setText("secret");
        a.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> shownMessage() != null);
        assertEquals("号码未注册", shownMessage());
        // Answers the "not registered" dialog before the next attempt, which shows its own
        // message.
        a.OnMessageDialogClick(0, 0);

        account.setText(phone);
        pwd.setText("wrong");
        a.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> shownMessage() != null);
        assertEquals("登录失败", shownMessage());

        pwd.setText("secret");
        a.findViewById(R.id.login_btn_login).performClick();
        // A successful login may either start another screen or just finish, so the wait accepts
        // either one before the stored values are checked.
        waitUntil(() -> shadowOf(a).getNextStartedActivity() != null || a.isFinishing());
        assertNotNull(SharedUtils.getInstance().readString("token"));
        assertEquals(phone, SharedUtils.getInstance().readString("phone"));
    }
}
