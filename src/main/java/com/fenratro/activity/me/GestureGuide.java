/*
 * Takes gestures from GestureView in two rounds. The first valid pattern is held in firstPattern,
 * and the second must equal it. Only then are the pattern and the enabled flag written under the
 * current user_id, and GestureOpenActivity is opened. A mismatch goes back to the first round. A
 * pattern that is too short keeps whatever first pattern is already held.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.utils.SharedUtils;

/**
 * 设置手势密码：同一个手势画两次，一致时保存为 user_id + "PSWGESTURE" 并打开手势密码
 * （user_id + "TBGESTURE"），然后进入手势密码的开关页。
 */
public class GestureGuide extends BaseActivity implements GestureView.OnPatternListener {
	private TextView tv_gesture_tip;
	private GestureView gesture_view;
	/** 第一次画的手势，还没画时为 null */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_guide);
		// 画手势时不能让右滑关闭页面
		setSwipeBackEnable(false);
		setTitle("设置手势密码");
		tv_gesture_tip = (TextView) findViewById(R.id.tv_gesture_tip);
		gesture_view = (GestureView) findViewById(R.id.gesture_view);
		gesture_view.setOnPatternListener(this);
		tv_gesture_tip.setText("请绘制手势密码，至少连接4个点");
	}

	@Override
	public void onPatternComplete(String pattern) {
		// The grid is cleared on every result, so each attempt starts from an empty drawing.
		gesture_view.clear();
		// A pattern holds each dot index at most once, so its length is the number of dots: "012"
		// has three dots and is refused.
		if (pattern.length() < 4) {
			tv_gesture_tip.setText("至少连接4个点，请重新绘制");
			return;
		}
		if (firstPattern == null) {
			firstPattern = pattern;
			tv_gesture_tip.setText("请再次绘制手势密码");
			return;
		}
		if (!firstPattern.equals(pattern)) {
			// Dropping the held pattern makes the next drawing count as a new first attempt.
			firstPattern = null;
			tv_gesture_tip.setText("两次绘制不一致，请重新绘制");
			return;
		}
		String user_id = SharedUtils.getInstance().readString("user_id");
		SharedUtils.getInstance().writeString(user_id + "PSWGESTURE", pattern);
		SharedUtils.getInstance().writeBoolean(user_id + "TBGESTURE", true);
		application.showMsg("手势密码设置成功");
		toActivity(GestureOpenActivity.class);
		// Finishing means a back press from the switch page does not return to this setup page.
		finishActivity();
	}
}
