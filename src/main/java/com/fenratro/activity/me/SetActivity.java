/*
 * Shows the account-and-security entry and a logout button. The button is visible only while
 * Utils.isLogin reports a login. Logging out deletes the stored token, username, user_id and
 * profile_pic, posts an EventBus message of type 1, and closes the page.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mingongzhijia.R;
import com.fenratro.activity.other.ChooseActionActivity;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * 设置：账户与安全，退出登录。
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		setTitle("设置");
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		findViewById(R.id.li_acount_safe).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// The login check is done in onResume, so the button follows the login state each time the
		// page comes back to the front.
		super.onResume();
		// 未登录时没有可退出的账号
		btn_logout.setVisibility(Utils.isLogin() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_acount_safe:
			if (Utils.isLogin()) {
				toActivity(AcountSafeActivity.class);
			} else {
				// Without a login, the entry opens the login-or-register choice instead.
				toActivity(ChooseActionActivity.class);
			}
			break;
		case R.id.btn_logout:
			LogOut();
			break;
		default:
			break;
		}
	}

	private void LogOut() {
		// Only these four keys are deleted. Values such as phone, password and gender, and the
		// user_id-prefixed gesture keys, stay stored.
		SharedUtils.getInstance().delete("token");
		SharedUtils.getInstance().delete("username");
		SharedUtils.getInstance().delete("user_id");
		SharedUtils.getInstance().delete("profile_pic");
		EventBusMessageEntity entity = new EventBusMessageEntity();
		entity.setType(1);
		EventBus.getDefault().post(entity);
		application.showMsg("已退出登录");
		finishActivity();
	}
}
