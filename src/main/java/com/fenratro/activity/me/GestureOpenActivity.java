/*
 * Shows four switches and saves each one as a boolean. Each key is the current user_id followed by
 * a fixed name. onResume reads every key again, so coming back from GestureGuide shows the master
 * switch that GestureGuide turned on. Turning the master switch on with no saved gesture turns it
 * back off and opens GestureGuide instead of saving.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.text.TextUtils;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.ui.togglebutton.ToggleButton;
import com.fenratro.utils.SharedUtils;

/**
 * 手势密码开关：总开关 TBGESTURE，以及启动应用（TBAPPLICATION）、记一笔（TBJIYIBIZ）、
 * 工资清单（TBHISTORYSALARY）时是否验证。每个开关都按 user_id 前缀保存。
 */
public class GestureOpenActivity extends BaseActivity {
	private ToggleButton toggle_gesture, toggle_application, toggle_jiyibi, toggle_history_salary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_open);
		setTitle("手势密码");
		toggle_gesture = (ToggleButton) findViewById(R.id.toggle_gesture);
		toggle_application = (ToggleButton) findViewById(R.id.toggle_application);
		toggle_jiyibi = (ToggleButton) findViewById(R.id.toggle_jiyibi);
		toggle_history_salary = (ToggleButton) findViewById(R.id.toggle_history_salary);
		toggle_gesture.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// 没有保存过手势时先去设置手势
				if (on && TextUtils.isEmpty(SharedUtils.getInstance().readString(key("PSWGESTURE")))) {
					// The switch goes back off because nothing is written on this path;
					// GestureGuide writes TBGESTURE itself once a gesture is saved.
					toggle_gesture.setToggleOff();
					toActivity(GestureGuide.class);
					return;
				}
				// Turning off leaves the saved gesture in place, so turning on again later does
				// not pass through GestureGuide.
				SharedUtils.getInstance().writeBoolean(key("TBGESTURE"), on);
			}
		});
		toggle_application.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// The other three switches save their value without checking the master switch or
				// whether a gesture exists.
				SharedUtils.getInstance().writeBoolean(key("TBAPPLICATION"), on);
			}
		});
		toggle_jiyibi.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				SharedUtils.getInstance().writeBoolean(key("TBJIYIBIZ"), on);
			}
		});
		toggle_history_salary.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				SharedUtils.getInstance().writeBoolean(key("TBHISTORYSALARY"), on);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		show(toggle_gesture, "TBGESTURE");
		show(toggle_application, "TBAPPLICATION");
		show(toggle_jiyibi, "TBJIYIBIZ");
		show(toggle_history_salary, "TBHISTORYSALARY");
	}

	/**
	 * Builds the key for the current user, reading user_id fresh on every call: with user_id "42",
	 * key("TBJIYIBIZ") gives "42TBJIYIBIZ".
	 */
	private String key(String name) {
		return SharedUtils.getInstance().readString("user_id") + name;
	}

	/**
	 * Sets one switch from its stored value, on only when the value reads true; onResume runs this
	 * for all four switches.
	 */
	private void show(ToggleButton toggle, String name) {
		if (SharedUtils.getInstance().readBoolean(key(name))) {
			toggle.setToggleOn();
		} else {
			toggle.setToggleOff();
		}
	}
}
