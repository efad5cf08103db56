/*
 * Shows a fixed invitation text. The share button sends the same text as plain text through the
 * system chooser, which has the same title as the page.
 */
package com.fenratro.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;

/**
 * 邀请好友：一段邀请的话，用系统的分享发出去。
 */
public class InventFriendActivity extends BaseActivity {
	private static final String INVENT_TEXT = "我在用手机记工，点工、包工、借支随手记，工资一算就清，还能和工友对账。推荐你也来试试！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invent_friend);
		setTitle("邀请好友");
		((TextView) findViewById(R.id.tv_invent_text)).setText(INVENT_TEXT);
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SEND with type text/plain offers only apps that take plain text, and
				// createChooser makes the user pick one each time.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, INVENT_TEXT);
				toActivity(Intent.createChooser(intent, "邀请好友"));
			}
		});
	}
}
