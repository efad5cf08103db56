/*
 * Covers registration from the action chooser and password reset from the login page, each
 * followed by a real login. fill types a phone and password into the shared et_phone and
 * et_password ids and presses the given button, so one helper serves both screens. login depends
 * on the login page already holding the phone and password that the previous flow stored.
 */
package com.fenratro.activity.other;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fenratro.ScreenTestBase;
import com.fenratro.network.RegisterNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends ScreenTestBase {

    private static void fill(android.app.Activity a, String phone, String pwd, int button) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(pwd);
        a.findViewById(button).performClick();
    }

    /** Logs in with the phone and password the login page fills in. */
    private static void login(LoginActivity l) {
        l.findViewById(R.id.login_btn_login).performClick();
        // The token appears only after the login request answers, so the wait is what makes the
        // login count as done.
        waitUntil(() -> SharedUtils.getInstance().readString("token") != null);
    }

    @Test
    public void registerFromChooser() {
        Robolectric.buildActivity(ChooseActionActivity.class).setup().get().findViewById(R.id.btn_register).performClick();
        RegisterActivity r = open(RegisterActivity.class);
        String phone = newPhone();
        // An empty password is refused with a toast before any request is sent.
        fill(r, phone, "", R.id.btn_register);
        assertEquals("密码不能为空", toast());
        fill(r, phone, "abc", R.id.btn_register);
        // A successful registration finishes the page and stores the phone, which the following
        // login page then fills in.
        waitUntil(r::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(phone, SharedUtils.getInstance().readString("phone"));
        login(open(LoginActivity.class));

        r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(r, phone, "abc", R.id.btn_register);
        // Registering the same number a second time is refused by the server.
        waitUntil(() -> "该号码已注册".equals(toast()));
    }

    @Test
    public void findPasswordThenLogin() {
        String phone = newPhone();
        call(new RegisterNet(phone, "old", cb()));
        // The stored phone is what the reset page shows in its phone field when it opens.
        SharedUtils.getInstance().writeString("phone", phone);
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_forget_pwd).performClick();
        FindPasswordActivity f = open(FindPasswordActivity.class);
        assertEquals(phone, text(f, R.id.et_phone));
        // Resetting an unknown number fails. Resetting the real one finishes the page and stores
        // the new password, which the closing login then uses.
        fill(f, newPhone(), "new", R.id.btn_confirm);
        waitUntil(() -> "号码未注册".equals(toast()));
        fill(f, phone, "new", R.id.btn_confirm);
        waitUntil(f::isFinishing);
        assertEquals("密码已重置", toast());
        assertEquals("new", SharedUtils.getInstance().readString("password"));
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }
}
