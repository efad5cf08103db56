/*
 * Lets the user pick the daily work hours or the overtime-day hours from one shared GridViewDialog
 * and writes the tapped value into the matching TextView; missing then checks that the salary and
 * both hours are filled.
 */
package com.fenratro.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay standard's two grid pickers, each writing into its TextView: the daily work hours
 * (7.0 to 14.0, as when a friend is added) and the overtime hours that make a day (3.0 to 14.0),
 * in half-hour steps.
 */
public class PayStandardPicker implements GridViewDialog.GridViewClick {
	private final GridViewDialog gv_dialog;
	private final TextView tv_daily_worktime, tv_overtime_standard;

	public PayStandardPicker(Context context, TextView tv_daily_worktime, TextView tv_overtime_standard) {
		// One dialog serves both pickers; the tag set in show tells onGridItemClick which TextView
		// to fill.
		this.gv_dialog = new GridViewDialog(context, this);
		this.tv_daily_worktime = tv_daily_worktime;
		this.tv_overtime_standard = tv_overtime_standard;
	}

	public void pickWorktime() {
		show(0, tv_daily_worktime, "每天规定上班几小时", 14);
	}

	public void pickOvertime() {
		show(1, tv_overtime_standard, "加班多少小时算一天?", 6);
	}

	/** Offers from/2 to 14.0 hours. */
	private void show(int tag, TextView current, String title, int from) {
		gv_dialog.setTag(tag);
		// The highlight matches by exact text, so a current value of "7" marks nothing because the
		// grid offers "7.0".
		gv_dialog.setDefaultSelecteItem(current.getText().toString());
		gv_dialog.setTitleMain(title);
		gv_dialog.setTitleMore("");
		List<String> list = new ArrayList<String>();
		// With from 14 this gives 0.5*14 = 7.0 up to 0.5*28 = 14.0, fifteen items; with from 6 it
		// starts at 3.0 and gives 23 items.
		for (int i = from; i < 29; i++) {
			list.add(String.valueOf(0.5 * i));
		}
		gv_dialog.setList(list);
		gv_dialog.show();
	}

	@Override
	public void onGridItemClick(int position, String content, int tag) {
		if (tag == 0) {
			tv_daily_worktime.setText(content);
		} else {
			tv_overtime_standard.setText(content);
		}
		// The dialog never dismisses itself, so the picker closes it after writing the value.
		gv_dialog.dismiss();
	}

	/** The message for the first value of the standard still missing, or null when it is complete. */
	public String missing(String salary) {
		if (TextUtils.isEmpty(salary)) {
			return "请填写每天工资";
		} else if (TextUtils.isEmpty(tv_daily_worktime.getText())) {
			return "请选择正常上班时间";
		} else if (TextUtils.isEmpty(tv_overtime_standard.getText())) {
			return "请选择加班标准";
		}
		return null;
	}
}
