/*
 * Checks a title and a text and posts them through JobReleaseNet, closing the page when the server
 * answers with status "0".
 */
package com.fenratro.activity.fenratro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.JobReleaseNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;

/**
 * A leader posts a job: a title and a text. The server keeps it as a going release.
 */
public class JobReleaseActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback {

	EditText et_title, et_content;
	Button btn_release;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_release);
		setTitle("发布招工");
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_release = (Button) findViewById(R.id.btn_release);
		btn_release.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_release) {
			String title = et_title.getText().toString().trim();
			String content = et_content.getText().toString().trim();
			// Both fields are trimmed, so blank input counts as empty. The checks run title, then
			// content, then network, and the first failure shows a toast.
			if (TextUtils.isEmpty(title)) {
				application.showMsg("请输入标题");
			} else if (TextUtils.isEmpty(content)) {
				application.showMsg("请输入招工内容");
			} else if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("网络不可用");
			} else {
				showDefaultProgress();
				CommonTools.ThreadPool(new JobReleaseNet(title, content, this));
			}
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet net) {
		dismissProgress();
		// Only result 32769 is handled. Its message is shown either way, and only status "0"
		// closes the page.
		if (cmdType == 32769) {
			if ("0".equals(net.getStatus())) {
				application.showMsg(net.getMsg());
				finishActivity();
			} else {
				application.showMsg(net.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// An error only hides the progress, so the typed job stays for another try.
		dismissProgress();
	}
}
