/*
 * Takes a phone number, which can be prefilled from the "phone" extra, and a password, and sends
 * them through RegisterNet. On success, it stores both under "phone" and "password" and opens
 * LoginActivity. FindPasswordActivity compares against this stored number.
 */
package com.fenratro.activity.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mingongzhijia.R;
import com.fenratro.baseclass.SubmitActivity;
import com.fenratro.network.RegisterNet;
import com.fenratro.utils.SharedUtils;

/**
 * 注册：手机号码（可由 "phone" 带入）和密码。成功后保存手机号码和密码，转到登录。
 */
public class RegisterActivity extends SubmitActivity {
	private EditText et_phone, et_password;
	private String phone, password;

	public RegisterActivity() {
		super(4097);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		String extra = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(extra)) {
			// Spaces are stripped from the extra too, so "12 34" shows as "1234".
			et_phone.setText(extra.replace(" ", ""));
		}
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_register) {
			phone = et_phone.getText().toString().replace(" ", "");
			// The password is trimmed only at the ends; spaces inside it are kept.
			password = et_password.getText().toString().trim();
			if (!missing(phone, "手机号码不能为空") && !missing(password, "密码不能为空")) {
				send(new RegisterNet(phone, password, this));
			}
		}
	}

	@Override
	protected void onSent() {
		SharedUtils.getInstance().writeString("phone", phone);
		SharedUtils.getInstance().writeString("password", password);
		application.showMsg("注册成功");
		toActivity(LoginActivity.class);
	}
}
