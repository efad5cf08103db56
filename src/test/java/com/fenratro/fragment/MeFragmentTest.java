/*
 * Runs one logged-in worker through the me tab: profile header, editing the profile, sharing an
 * invite, sending feedback, switching role and logging out. Every child screen is opened from the
 * tab of the same home activity, so the test also checks that the tab picks up changes made
 * elsewhere.
 */
package com.fenratro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fenratro.ScreenTestBase;
import com.fenratro.activity.me.BackFeedActivity;
import com.fenratro.activity.me.InventFriendActivity;
import com.fenratro.activity.me.MyDataBaseActivity;
import com.fenratro.activity.me.SetActivity;
import com.fenratro.activity.other.ChooseRoleActivity;
import com.fenratro.activity.other.HomeActivity;
import com.fenratro.network.UserGetConfigNet;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MeFragmentTest extends ScreenTestBase {

    @Test
    public void meTabDataInviteFeedbackRoleAndLogout() {
        String phone = loginNewUser("1");
        SharedUtils.getInstance().writeString("username", "老王");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity h = c.get();
        h.findViewById(R.id.rl_me).performClick();
        // The header shows the stored username and the phone returned by loginNewUser.
        assertEquals("老王", text(h, R.id.tv_my_name));
        assertEquals(phone, text(h, R.id.tv_my_count));

        h.findViewById(R.id.re_my_data).performClick();
        MyDataBaseActivity d = open(MyDataBaseActivity.class);
        ((EditText) d.findViewById(R.id.et_name)).setText("李四");
        d.findViewById(R.id.btn_save).performClick();
        waitUntil(d::isFinishing);
        // Saving a new name on the data screen updates the tab's header once that screen has
        // finished.
        assertEquals("李四", text(h, R.id.tv_my_name));

        h.findViewById(R.id.tvInvFriendDownLoad).performClick();
        open(InventFriendActivity.class).findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser whose wrapped EXTRA_INTENT carries the invite text.
        Intent share = last().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("推荐你也来试试"));

        h.findViewById(R.id.tvFeedBack).performClick();
        BackFeedActivity f = open(BackFeedActivity.class);
        ((EditText) f.findViewById(R.id.et_content)).setText("很好用");
        f.findViewById(R.id.btn_submit).performClick();
        waitUntil(f::isFinishing);
        assertEquals("感谢你的反馈", toast());

        h.findViewById(R.id.tvMyChooseRole).performClick();
        open(ChooseRoleActivity.class).findViewById(R.id.btn_leader).performClick();
        assertEquals("招人", text(open(HomeActivity.class), R.id.tv_job));
        // Choosing leader opens a new home screen at once. The server keeps the role type
        // asynchronously, so the config is polled until it reads "2".
        waitUntil(() -> "2".equals(call(new UserGetConfigNet(cb())).getUserConfigEntity().getMy_role_type()));

        h.findViewById(R.id.tvSet).performClick();
        open(SetActivity.class).findViewById(R.id.btn_logout).performClick();
        // After logout the header only changes once the activity goes through stop and start,
        // which makes the tab reload.
        c.pause().stop().start().resume();
        assertEquals("未登录", text(h, R.id.tv_my_name));
    }
}
