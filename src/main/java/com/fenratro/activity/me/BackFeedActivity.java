/*
 * Takes feedback text, lets SubmitActivity's missing check it and sends it through send, thanking
 * the user in onSent.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mingongzhijia.R;
import com.fenratro.baseclass.SubmitActivity;
import com.fenratro.network.BackFeedNet;

/**
 * 意见反馈：文字交给服务器。
 */
public class BackFeedActivity extends SubmitActivity {
	private EditText et_content;

	public BackFeedActivity() {
		super(8213);
	}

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
			// The text is trimmed, so spaces alone reach missing as empty. BackFeedNet is built
			// and handed to send only when missing returns false.
			if (!missing(content, "请输入反馈内容")) {
				send(new BackFeedNet(content, this));
			}
		}
	}

	@Override
	protected void onSent() {
		application.showMsg("感谢你的反馈");
	}
}
