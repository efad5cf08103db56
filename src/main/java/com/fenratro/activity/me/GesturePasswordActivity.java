/*
 * Checks a drawn gesture against the one stored for the current user. When it matches, it opens
 * the screen named by "from" and finishes. A wrong pattern only changes the tip, and the user can
 * draw again.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.activity.acount.HistoryUserAllActivity;
import com.fenratro.activity.acount.WorkerAcountJiyibiActivity;
import com.fenratro.activity.other.HomeActivity;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.utils.SharedUtils;

/**
 * 验证手势密码。验证通过后按 "from" 去往要打开的页面："jiyibi" 记一笔，"historysalary" 工资清单，
 * "acountsafe" 手势密码开关；没有 "from"（启动应用时）进入首页。
 */
public class GesturePasswordActivity extends BaseActivity implements GestureView.OnPatternListener {
	private TextView tv_gesture_tip;
	private GestureView gesture_view;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_password);
		// Swipe-back is off, so the page cannot be swiped away while the gesture is being checked.
		setSwipeBackEnable(false);
		setTitle("手势密码");
		// Read once here; it is null when the extra is absent, and that case falls through to
		// HomeActivity.
		from = getIntent().getStringExtra("from");
		tv_gesture_tip = (TextView) findViewById(R.id.tv_gesture_tip);
		gesture_view = (GestureView) findViewById(R.id.gesture_view);
		gesture_view.setOnPatternListener(this);
		tv_gesture_tip.setText("请绘制手势密码");
	}

	@Override
	public void onPatternComplete(String pattern) {
		gesture_view.clear();
		String saved = SharedUtils.getInstance().readString(
				SharedUtils.getInstance().readString("user_id") + "PSWGESTURE");
		// equals is called on the drawn pattern, so a null saved value gives false instead of an
		// exception, and the drawing counts as wrong.
		if (!pattern.equals(saved)) {
			tv_gesture_tip.setText("手势密码错误，请重新绘制");
			return;
		}
		// Each string constant comes first in the comparison, so a null from matches none of them
		// and ends at HomeActivity without an exception.
		if ("jiyibi".equals(from)) {
			toActivity(WorkerAcountJiyibiActivity.class);
		} else if ("historysalary".equals(from)) {
			toActivity(HistoryUserAllActivity.class);
		} else if ("acountsafe".equals(from)) {
			toActivity(GestureOpenActivity.class);
		} else {
			toActivity(HomeActivity.class);
		}
		finishActivity();
	}
}
