/*
 * Prefills the phone field from the stored "phone". Once both fields are filled, it sends the
 * number and a new password through FindPasswordNet. On success, it updates the stored password
 * only when the number is the stored one.
 */
package com.fenratro.activity.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mingongzhijia.R;
import com.fenratro.baseclass.SubmitActivity;
import com.fenratro.network.FindPasswordNet;
import com.fenratro.utils.SharedUtils;

/**
 * 找回密码：手机号码和新密码交给服务器。
 */
public class FindPasswordActivity extends SubmitActivity {
	private EditText et_phone, et_password;
	/**
	 * Kept from onClick for the comparison in onSent.
	 */
	private String phone, password;

	public FindPasswordActivity() {
		super(4098);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		setTitle("找回密码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		if (!TextUtils.isEmpty(SharedUtils.getInstance().readString("phone"))) {
			et_phone.setText(SharedUtils.getInstance().readString("phone"));
		}
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			// Spaces are removed everywhere, the same way RegisterActivity and ChangePhoneActivity
			// treat numbers before storing them, so the comparison in onSent sees the same form.
			phone = et_phone.getText().toString().replace(" ", "");
			password = et_password.getText().toString().trim();
			if (!missing(phone, "手机号码不能为空") && !missing(password, "新密码不能为空")) {
				send(new FindPasswordNet(phone, password, this));
			}
		}
	}

	@Override
	protected void onSent() {
		// 登录页会填入保存的密码，同一个号码时换成新密码
		if (phone.equals(SharedUtils.getInstance().readString("phone"))) {
			SharedUtils.getInstance().writeString("password", password);
		}
		// The message is shown whether or not the stored password was changed.
		application.showMsg("密码已重置");
	}
}
