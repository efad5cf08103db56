/*
 * Shows the first-run page with swipe-back off. Its start button sets "firststart" to true, opens
 * ChooseRoleActivity, and finishes this page.
 */
package com.fenratro.activity.other;

import android.os.Bundle;
import android.view.View;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.utils.SharedUtils;

/**
 * 首次进入：开始使用后不再显示本页，接着选择角色。
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		setSwipeBackEnable(false);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Written before leaving, so the flag is set even if no role is then chosen.
				SharedUtils.getInstance().writeBoolean("firststart", true);
				toActivity(ChooseRoleActivity.class);
				finishActivity();
			}
		});
	}
}
