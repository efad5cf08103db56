/*
 * Offers login or registration and finishes after either choice, so going back from the next
 * screen does not return here.
 */
package com.fenratro.activity.other;

import android.os.Bundle;
import android.view.View;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;

/**
 * 未登录时的选择：登录或注册。
 */
public class ChooseActionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_action);
		setTitle("登录");
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			toActivity(LoginActivity.class);
			finishActivity();
			break;
		case R.id.btn_register:
			toActivity(RegisterActivity.class);
			finishActivity();
			break;
		default:
			break;
		}
	}
}
