/*
 * Stores the chosen role locally first. When logged in, it also sends the role to the server
 * through UserUpdateConfigNet without waiting for the reply. It then restarts HomeActivity in a
 * cleared task. Both callbacks are empty, so the server's answer or error has no effect on any
 * screen.
 */
package com.fenratro.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.UserUpdateConfigNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

/**
 * 选择角色：工人 "1"，工头 "2"，存为 "user_role"。已登录时把角色同步到服务器。
 * 首页的标签页按角色建立，所以选完后重新打开首页。
 */
public class ChooseRoleActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_role);
		setTitle("选择角色");
		// 还没有角色时必须选一个，不显示返回
		if (Utils.getRole() == null) {
			hideOrShowView(View.GONE, View.VISIBLE, View.GONE);
			setSwipeBackEnable(false);
		}
		findViewById(R.id.btn_worker).setOnClickListener(this);
		findViewById(R.id.btn_leader).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_worker:
			chooseRole("1");
			break;
		case R.id.btn_leader:
			chooseRole("2");
			break;
		default:
			break;
		}
	}

	private void chooseRole(String role) {
		// Written before the upload and the restart, so the new HomeActivity finds the new role
		// whatever the server answers.
		SharedUtils.getInstance().writeString("user_role", role);
		if (Utils.isLogin()) {
			UserConfigEntity entity = new UserConfigEntity();
			// Only the role is set on the config entity that is sent.
			entity.setMy_role_type(role);
			UserUpdateConfigNet net = new UserUpdateConfigNet(entity, this);
			CommonTools.ThreadPool(net);
		}
		Intent intent = new Intent(mContext, HomeActivity.class);
		// 旧的首页带着旧角色的标签页，一并关掉
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		toActivity(intent);
		finishActivity();
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
	}
}
