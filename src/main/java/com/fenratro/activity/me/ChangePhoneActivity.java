/*
 * Reads a new phone number and the login password and checks that both are filled. It then passes
 * them to ChangePhoneNet through the inherited send. When onSent runs, it stores the number that
 * was sent under "phone".
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mingongzhijia.R;
import com.fenratro.baseclass.SubmitActivity;
import com.fenratro.network.ChangePhoneNet;
import com.fenratro.utils.SharedUtils;

/**
 * 更换手机号：新号码和登录密码交给服务器，成功后保存为 "phone"。
 */
public class ChangePhoneActivity extends SubmitActivity {
	private EditText et_phone, et_password;
	/**
	 * Set in onClick just before the request goes out and read again in onSent, so the stored
	 * number is the one that was sent.
	 */
	private String phone;

	public ChangePhoneActivity() {
		super(4099);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		setTitle("更换手机号");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			// Every space is removed, not only those at the ends: "12 34 56" becomes "123456".
			phone = et_phone.getText().toString().replace(" ", "");
			String password = et_password.getText().toString().trim();
			// Because of the short-circuit &&, the password is checked only after the number
			// passes, and send is reached only when both pass.
			if (!missing(phone, "手机号码不能为空") && !missing(password, "密码不能为空")) {
				send(new ChangePhoneNet(phone, password, this));
			}
		}
	}

	@Override
	protected void onSent() {
		SharedUtils.getInstance().writeString("phone", phone);
		application.showMsg("手机号码已更换");
	}
}
