package com.fenratro.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.ChangePhoneNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.SharedUtils;

/**
 * 更换手机号：新号码和登录密码交给服务器，成功后保存为 "phone"。
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback {
	private EditText et_phone, et_password;
	private String phone;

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
			phone = et_phone.getText().toString().replace(" ", "");
			String password = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				application.showMsg("手机号码不能为空");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				application.showMsg("密码不能为空");
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("没有网络");
				return;
			}
			CommonTools.ThreadPool(new ChangePhoneNet(phone, password, this));
			showDefaultProgress();
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet net) {
		dismissProgress();
		if (cmdType == 4099) {
			if ("0".equals(net.getStatus())) {
				SharedUtils.getInstance().writeString("phone", phone);
				application.showMsg("手机号码已更换");
				finishActivity();
			} else {
				application.showMsg(net.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		dismissProgress();
		application.showMsg("请求失败");
	}
}
