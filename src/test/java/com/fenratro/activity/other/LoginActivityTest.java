package com.fenratro.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenratro.ServerTestBase;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.network.RegisterNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    /** The main text of the message dialog that is showing, or null. */
    private static String dialogMain() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MessageDialog && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.tv_message_main)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void loginBranches() {
        String phone = newPhone();
        call(new RegisterNet(phone, "secret", cb()));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = a.findViewById(R.id.login_account_et);
        EditText pwd = a.findViewById(R.id.login_password_pwd);

        a.findViewById(R.id.login_btn_login).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        account.setText(phone);
        a.findViewById(R.id.login_btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        account.setText(newPhone());
        pwd.setText("secret");
        a.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> dialogMain() != null);
        assertEquals("号码未注册", dialogMain());
        a.OnMessageDialogClick(0, 0);

        account.setText(phone);
        pwd.setText("wrong");
        a.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> dialogMain() != null);
        assertEquals("登录失败", dialogMain());

        pwd.setText("secret");
        a.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> shadowOf(a).getNextStartedActivity() != null || a.isFinishing());
        assertNotNull(SharedUtils.getInstance().readString("token"));
        assertEquals(phone, SharedUtils.getInstance().readString("phone"));
    }
}
