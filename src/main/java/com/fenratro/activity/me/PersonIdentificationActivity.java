package com.fenratro.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.UserCertSubmitNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;

/**
 * 个人认证：真实姓名和身份证号码交给服务器审核，审核期间账户与安全显示“审核中”。
 */
public class PersonIdentificationActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback {
	private EditText et_name, et_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_identification);
		setTitle("个人认证");
		et_name = (EditText) findViewById(R.id.et_name);
		et_number = (EditText) findViewById(R.id.et_number);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			String name = et_name.getText().toString().trim();
			String number = et_number.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				application.showMsg("请输入真实姓名");
				return;
			}
			if (TextUtils.isEmpty(number)) {
				application.showMsg("请输入身份证号码");
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("没有网络");
				return;
			}
			CommonTools.ThreadPool(new UserCertSubmitNet("1", name, number, this));
			showDefaultProgress();
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet net) {
		dismissProgress();
		if (cmdType == 8214) {
			if ("0".equals(net.getStatus())) {
				application.showMsg("已提交，等待审核");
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
