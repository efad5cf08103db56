/*
 * Loads the stored pay standard and switch state into the form, lets the user pick work hours and
 * overtime through PayStandardPicker, and sends the standard to the server. The toggle updates
 * isOn; it is written to the application at once when turned off, or when a complete standard is
 * already stored. On a successful save, the sent entity is stored under "user_config" and isOn is
 * applied. On any failure, configentity is reloaded from storage so it matches what is saved.
 */
package com.fenratro.activity.acount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.PayStandardPicker;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.UserUpdateConfigNet;
import com.fenratro.ui.togglebutton.ToggleButton;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

/**
 * The worker's auto-calc settings: the switch (BaseApplication's getIsAutoCal) and the pay
 * standard it computes with (daily salary, daily work hours, overtime hours that make a day),
 * sent through UserUpdateConfigNet and kept under "user_config".
 */
public class WorkerAcountHelperAutoCalSalaryActivity extends BaseActivity implements View.OnClickListener,
		BaseNet.InterfaceCallback, ToggleButton.OnToggleChanged {

	ToggleButton toggleButton;
	EditText et_daily_salary;
	LinearLayout li_daily_worktime, li_overtime_standard;
	TextView tv_daily_worktime, tv_overtime_standard;
	Button btn_save;
	PayStandardPicker payPicker;
	/**
	 * The switch state the user has chosen. It reaches the application at once when turned off or
	 * when a complete standard is stored; otherwise it waits for a successful save.
	 */
	boolean isOn;
	/**
	 * Normally the stored config. During a save it holds the entity being sent, and it is reloaded
	 * from storage when the save fails.
	 */
	UserConfigEntity configentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_helper_auto_cal_salary);
		initview();
		initdata();
		addlistener();
	}

	private void initview() {
		setTitle("自动算工资");
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		et_daily_salary = (EditText) findViewById(R.id.et_daily_salary);
		li_daily_worktime = (LinearLayout) findViewById(R.id.li_daily_worktime);
		li_overtime_standard = (LinearLayout) findViewById(R.id.li_overtime_standard);
		tv_daily_worktime = (TextView) findViewById(R.id.tv_daily_worktime);
		tv_overtime_standard = (TextView) findViewById(R.id.tv_overtime_standard);
		btn_save = (Button) findViewById(R.id.btn_save);
		payPicker = new PayStandardPicker(mContext, tv_daily_worktime, tv_overtime_standard);
	}

	private void initdata() {
		// The stored config is null on first use, and then the fields keep their layout defaults.
		configentity = application.sharedUtils.getObject("user_config", UserConfigEntity.class);
		if (configentity != null) {
			et_daily_salary.setText(configentity.getDaily_salary());
			tv_daily_worktime.setText(configentity.getDaily_worktime());
			tv_overtime_standard.setText(configentity.getOvertime_standard());
		}
		// The toggle listener is attached only later, in addlistener, so setting the initial state
		// here cannot reach onToggle.
		isOn = application.getIsAutoCal();
		if (isOn) {
			toggleButton.setToggleOn();
		} else {
			toggleButton.setToggleOff();
		}
	}

	private void addlistener() {
		toggleButton.setOnToggleChanged(this);
		li_daily_worktime.setOnClickListener(this);
		li_overtime_standard.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	/** The stored standard can compute a wage only when all three values are there. */
	private boolean isComplete(UserConfigEntity entity) {
		// A standard with salary "200", work time "8" and overtime "" is incomplete, so turning
		// the switch on only shows a prompt.
		return entity != null && !TextUtils.isEmpty(entity.getDaily_salary())
				&& !TextUtils.isEmpty(entity.getDaily_worktime()) && !TextUtils.isEmpty(entity.getOvertime_standard());
	}

	@Override
	public void onToggle(boolean on) {
		isOn = on;
		// Switching off takes effect at once. Switching on takes effect at once only when a
		// complete standard is stored; otherwise it is applied by a successful save.
		if (!on) {
			application.setIsAutoCal(false);
		} else if (isComplete(configentity)) {
			application.setIsAutoCal(true);
		} else {
			application.showMsg("请填写工资标准后保存");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_daily_worktime:
			payPicker.pickWorktime();
			break;
		case R.id.li_overtime_standard:
			payPicker.pickOvertime();
			break;
		case R.id.btn_save:
			httpsave();
			break;
		}
	}

	private void httpsave() {
		String salary = et_daily_salary.getText().toString().trim();
		// A non-null result is the message for the first value still missing.
		String missing = payPicker.missing(salary);
		if (missing != null) {
			application.showMsg(missing);
		} else if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("网络不可用");
		} else {
			UserConfigEntity entity = new UserConfigEntity();
			// Role "2" is sent as "2". Any other role, including null, is sent as "1".
			entity.setMy_role_type("2".equals(Utils.getRole()) ? "2" : "1");
			entity.setDaily_salary(salary);
			entity.setDaily_worktime(tv_daily_worktime.getText().toString());
			entity.setOvertime_standard(tv_overtime_standard.getText().toString());
			// Swapped in before the request, so the success callback stores exactly what was sent.
			configentity = entity;
			showDefaultProgress();
			CommonTools.ThreadPool(new UserUpdateConfigNet(entity, this));
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet net) {
		dismissProgress();
		if (cmdType == 24577) {
			if ("0".equals(net.getStatus())) {
				application.sharedUtils.setObject("user_config", configentity);
				// Applies whatever the switch shows when the save succeeds. A switch turned on
				// without a stored standard takes effect here, and a switch left off stays off.
				application.setIsAutoCal(isOn);
				application.showMsg(net.getMsg());
				finishActivity();
			} else {
				// The stored standard stays as it was.
				configentity = application.sharedUtils.getObject("user_config", UserConfigEntity.class);
				application.showMsg(net.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		dismissProgress();
		// Unlike a failed status, an error shows no message. It still restores the stored config.
		configentity = application.sharedUtils.getObject("user_config", UserConfigEntity.class);
	}
}
