/*
 * Binds workers' day entries to fast-mode rows that show only hours and wage, and reports taps on
 * the hours cell through FastModeChoseWorkHour. It also holds the hoursText and wageText
 * formatting that the complete-mode adapter calls, so changing them changes both sheets.
 */
package com.fenratro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.entity.CountInfoEntity;

/**
 * Rows of the leader's fast day sheet, one per worker: name, work hours and wage. Tapping the hours
 * hands the row position and its current hours to FastModeChoseWorkHour.
 */
public class LeaderAcountDianFastModeAdapter extends BaseListAdapter<CountInfoEntity> {
	private FastModeChoseWorkHour chose;

	public LeaderAcountDianFastModeAdapter(Context context, FastModeChoseWorkHour chose) {
		super(context);
		this.chose = chose;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_leader_fast_mode, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.li_work_hour = (LinearLayout) convertView.findViewById(R.id.li_work_hour);
			holder.tv_work_hour = (TextView) convertView.findViewById(R.id.tv_work_hour);
			holder.tv_work_hour_unit = (TextView) convertView.findViewById(R.id.tv_work_hour_unit);
			holder.tv_wage = (TextView) convertView.findViewById(R.id.tv_wage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CountInfoEntity entity = mList.get(position);
		holder.tv_name.setText(entity.getFirend_name());
		final String hours = hoursText(entity.getWork_hours());
		holder.tv_work_hour.setText(hours);
		// The separate unit view is hidden for empty or rest-day hours. A row with 8 shows its
		// unit, while 休息 or an empty cell stands alone.
		holder.tv_work_hour_unit.setVisibility(
				TextUtils.isEmpty(hours) || hours.equals("休息") ? View.GONE : View.VISIBLE);
		holder.tv_wage.setText(wageText(entity.getWage()));
		// The listener is replaced on each bind, so a recycled row reports its current position
		// and hours.
		holder.li_work_hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chose.ChoseWorkHour(position, hours);
			}
		});
		return convertView;
	}

	/** Zero hours is a rest day and reads 休息, the grid's own label for it. */
	static String hoursText(String hours) {
		if (TextUtils.isEmpty(hours)) {
			return "";
		}
		// Text that is not a number is shown unchanged. Any numeric zero form, such as "0", "0.0"
		// or "-0", counts as rest.
		try {
			if (Float.parseFloat(hours) == 0) {
				return "休息";
			}
		} catch (NumberFormatException e) {
		}
		return hours;
	}

	/**
	 * An empty or null wage reads 0元. Any other text gets 元 appended as is, with no number check:
	 * "150" gives 150元.
	 */
	static String wageText(String wage) {
		if (TextUtils.isEmpty(wage)) {
			return "0元";
		}
		return wage + "元";
	}

	private static class ViewHolder {
		TextView tv_name;
		LinearLayout li_work_hour;
		TextView tv_work_hour;
		TextView tv_work_hour_unit;
		TextView tv_wage;
	}

	public interface FastModeChoseWorkHour {
		/**
		 * @param position the row
		 * @param content the row's current hours as shown (休息 for zero, empty when unset)
		 */
		void ChoseWorkHour(int position, String content);
	}
}
