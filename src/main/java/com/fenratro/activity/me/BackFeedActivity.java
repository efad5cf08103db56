package com.fenratro.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.network.BackFeedNet;
import com.fenratro.network.BaseNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;

/**
 * 意见反馈：文字交给服务器。
 */
public class BackFeedActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback {
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_feed);
		setTitle("意见反馈");
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				application.showMsg("请输入反馈内容");
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("没有网络");
				return;
			}
			CommonTools.ThreadPool(new BackFeedNet(content, this));
			showDefaultProgress();
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet net) {
		dismissProgress();
		if (cmdType == 8213) {
			if ("0".equals(net.getStatus())) {
				application.showMsg("感谢你的反馈");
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
