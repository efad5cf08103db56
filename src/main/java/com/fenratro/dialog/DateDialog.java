/*
 * Builds the picker once in the constructor, preset to today through getToday, and reuses it
 * across shows. show applies the DialogUtils layout once the dialog is up. The picker counts
 * months from 0, so months are shifted by one both when presetting and when reporting. Confirm
 * does not dismiss, so the DateInfo receiver decides whether the dialog stays open.
 */
package com.fenratro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.mingongzhijia.R;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.utils.DialogUtils;

import java.util.Calendar;

/**
 * Date picking dialog. It opens on today; 确定 hands the picked date (month 1-12) and the tag to
 * DateInfo, and the caller dismisses it. The picker keeps the last date between shows.
 */
public class DateDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private DateInfo dateinfo;
	private DatePicker datePicker;
	private int tag;

	public DateDialog(Context context, DateInfo dateinfo) {
		super(context, R.style.dialog);
		this.context = context;
		this.dateinfo = dateinfo;
		initview();
	}

	private void initview() {
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_pick, null);
		this.setContentView(view);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		CalenderInfoEntity today = getToday();
		// DatePicker months start at 0, so getToday's month (1-12) is lowered by one. No change
		// listener is set because the date is read on confirm.
		datePicker.init(today.getYear(), today.getMonth() - 1, today.getDay(), null);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show, so the layout settings apply to the window being shown.
		DialogUtils.dialogSet(this, context, Gravity.CENTER, 0.85, 1.0, true, false, false);
	}

	/** Today's date, month 1-12. */
	public CalenderInfoEntity getToday() {
		Calendar cal = Calendar.getInstance();
		CalenderInfoEntity entity = new CalenderInfoEntity();
		entity.setYear(cal.get(Calendar.YEAR));
		entity.setMonth(cal.get(Calendar.MONTH) + 1);
		entity.setDay(cal.get(Calendar.DAY_OF_MONTH));
		return entity;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_confirm:
			// Clearing focus first commits a value still being typed into the picker, before it is
			// read.
			datePicker.clearFocus();
			CalenderInfoEntity entity = new CalenderInfoEntity();
			entity.setYear(datePicker.getYear());
			entity.setMonth(datePicker.getMonth() + 1);
			entity.setDay(datePicker.getDayOfMonth());
			dateinfo.onDateInfo(entity, tag);
			break;
		}
	}

	public interface DateInfo {
		/**
		 * 日期选择监听
		 * @param entity the picked date, month 1-12
		 * @param tag the tag last given to setTag, 0 if none
		 */
		void onDateInfo(CalenderInfoEntity entity, int tag);
	}
}
