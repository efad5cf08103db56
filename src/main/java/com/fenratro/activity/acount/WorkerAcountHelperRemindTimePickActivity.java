/*
 * Lets the user pick a daily reminder time from three pickers (morning or afternoon, hour 0–11,
 * minute) and schedules a daily repeating `RTC_WAKEUP` broadcast with `AlarmManager`. The chosen
 * `Calendar` is stored under "setremindtime". That stored value decides, on the next open, whether
 * the pickers start at the saved time and whether the delete button shows. Deleting asks for
 * confirmation through `MessageDialog`, then cancels the alarm and clears the stored value.
 * Setting and cancelling build identical `PendingIntent`s, with action "ELITOR_CLOCK" and request
 * code 0, so the cancel matches the alarm that was set. `initview` must run before the other init
 * steps, because they use the views it looks up.
 */
package com.fenratro.activity.acount;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.ui.NumberPicker;
import com.fenratro.utils.SharedUtils;

import java.util.Calendar;
import java.util.HashMap;

public class WorkerAcountHelperRemindTimePickActivity extends BaseActivity implements View.OnClickListener, MessageDialog.MessageDialogClick {

	Button btn_settime, btn_deletetime;

	/**
	 * The morning/afternoon picker's value is an index into this array: 0 is morning and 1 is
	 * afternoon.
	 */
	String[] time = {"上午", "下午"};
	NumberPicker numberpick_hour, numberpick_minute, numberpick_ampm;
	AlarmManager alarm;
	MessageDialog messagedialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_helper_remind);
		initview();
		initdialog();
		initdata();
		addlistender();
	}

	private void initdialog() {
		messagedialog = new MessageDialog(mContext, this);
	}

	private void initdata() {
		alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Null when no reminder is saved, which selects the "设置提醒" state below; otherwise only its
		// hour and minute are read back.
		Calendar cal = SharedUtils.getInstance().getObject("setremindtime", Calendar.class);

		numberpick_ampm.setDisplayedValues(time);
		numberpick_ampm.setMaxValue(time.length - 1);
		numberpick_hour.setMaxValue(11);
		numberpick_hour.setMinValue(0);
		numberpick_minute.setMaxValue(59);
		numberpick_minute.setMinValue(0);
		if (cal != null) {
			btn_deletetime.setVisibility(View.VISIBLE);
			btn_settime.setText("保存");
		} else {
			cal = Calendar.getInstance();
			btn_deletetime.setVisibility(View.GONE);
			btn_settime.setText("设置提醒");
		}

		// Splits the 24-hour value across two pickers: 15:30 gives ampm=1, hour=3, minute=30,
		// while 09:05 gives ampm=0, hour=9, minute=5.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		//24小时制
		if (hour > 11) {
			// 上下午
			numberpick_ampm.setValue(1);
			// 上下午对应的时间量
			numberpick_hour.setValue(hour - 12);
		} else {
			// 上下午
			numberpick_ampm.setValue(0);
			// 上下午对应的时间量
			numberpick_hour.setValue(hour);
		}
		numberpick_minute.setValue(cal.get(Calendar.MINUTE));
	}

	private void addlistender() {
		btn_settime.setOnClickListener(this);
		btn_deletetime.setOnClickListener(this);

	}

	private void initview() {
		setTitle("提醒");
		numberpick_ampm = (NumberPicker) findViewById(R.id.numberPicker1);
		numberpick_hour = (NumberPicker) findViewById(R.id.numberPicker2);
		numberpick_minute = (NumberPicker) findViewById(R.id.numberPicker3);
		btn_settime = (Button) findViewById(R.id.btn_settime);
		btn_deletetime = (Button) findViewById(R.id.btn_deletetime);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_settime:
				// Starts from the current instant, so the date is today and milliseconds are kept;
				// only hour, minute and second are overwritten.
				Calendar cal = Calendar.getInstance();

				if (numberpick_ampm.getValue() == 0) {
					//上午
					cal.set(Calendar.HOUR_OF_DAY, numberpick_hour.getValue());
				} else {
					//下午
					cal.set(Calendar.HOUR_OF_DAY, numberpick_hour.getValue() + 12);
				}
				cal.set(Calendar.MINUTE, numberpick_minute.getValue());

				cal.set(Calendar.SECOND, 0);
				Intent setintent = new Intent("ELITOR_CLOCK");
				// The same action and request code 0 are used in `OnMessageDialogClick`, so its
				// cancel finds this alarm.
				PendingIntent pi = PendingIntent.getBroadcast(this, 0, setintent, 0);

				// 时间已过则从明天开始
				long defined_time = System.currentTimeMillis() > cal.getTimeInMillis()
						? cal.getTimeInMillis() + 1000 * 60 * 60 * 24 : cal.getTimeInMillis();
				// If the chosen time has already passed today, the first trigger moves 86,400,000
				// ms (24 h) later, so picking 08:00 at 20:00 first fires tomorrow at 08:00 and
				// then every 24 h.
				alarm.setRepeating(AlarmManager.RTC_WAKEUP, defined_time, 1000 * 60 * 60 * 24, pi);

				// Stores `cal` with today's date, not `defined_time`; `initdata` uses only its
				// hour and minute.
				SharedUtils.getInstance().setObject("setremindtime", cal);

				application.showMsg("时间设置成功");
				// The analytics event below is still sent, because the rest of this case keeps
				// running after `finishActivity`.
				finishActivity();

				HashMap<String, String> mapb = new HashMap<String, String>();
				mapb.put("位置", "设置提醒");
				MobclickAgent.onEvent(mContext, "记工助手_设置提醒", mapb);

				break;
			case R.id.btn_deletetime:
				messagedialog.setMainMessage("关闭每天提醒吗?");
				messagedialog.setDetailMessage("安心记工会每天提醒你记账，\n关闭提醒之后有可能漏记账，是否还要关闭?");
				messagedialog.setMainImage(getResources().getDrawable(R.drawable.pic_wrong));
				messagedialog.setLeft("不关闭");
				messagedialog.setRight("关闭");
				messagedialog.show();
				break;
		}
	}

	@Override
	public void OnMessageDialogClick(int tag, int dialog_position) {
		messagedialog.dismiss();
		// Only the right button ("关闭") cancels the reminder; the left button just closes the
		// dialog.
		if (dialog_position == MessageDialog.DIALOG_RIGHT) {
			Intent cancelintent = new Intent("ELITOR_CLOCK");
			PendingIntent cancelpi = PendingIntent.getBroadcast(this, 0, cancelintent, 0);
			alarm.cancel(cancelpi);
			// Clearing the value makes the next open hide the delete button and start the pickers
			// at the current time.
			SharedUtils.getInstance().setObject("setremindtime", null);
			finishActivity();
		}
	}
}
