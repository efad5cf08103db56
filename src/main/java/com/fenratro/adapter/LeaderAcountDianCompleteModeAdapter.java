/*
 * Binds each CountInfoEntity of the inherited list to a complete-mode row. Taps on the three
 * editable cells all go to one CompleteModeChose callback, told apart by type. Hours and wage text
 * come from the fast-mode adapter's package-level hoursText and wageText, so both sheets format
 * them alike. Rows are reused through a ViewHolder kept in the view's tag. Every bind rewrites all
 * texts and listeners, so a recycled row never keeps another worker's values.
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
 * Rows of the leader's complete day sheet, one per worker: name, work hours, overtime, project and
 * wage. Tapping hours, overtime or project hands the row position, the current value and the type
 * (1 hours, 2 overtime, 3 project) to CompleteModeChose.
 */
public class LeaderAcountDianCompleteModeAdapter extends BaseListAdapter<CountInfoEntity> {
	public static final int TYPE_WORK_HOURS = 1;
	public static final int TYPE_OVERTIME = 2;
	public static final int TYPE_PROJECT = 3;
	private CompleteModeChose chose;

	public LeaderAcountDianCompleteModeAdapter(Context context, CompleteModeChose chose) {
		super(context);
		this.chose = chose;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row, because a recycled row
		// already carries its holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_leader_complete_mode, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_wage = (TextView) convertView.findViewById(R.id.tv_wage);
			holder.li_work_hour = (LinearLayout) convertView.findViewById(R.id.li_work_hour);
			holder.tv_work_hour = (TextView) convertView.findViewById(R.id.tv_work_hour);
			holder.li_overtime_hour = (LinearLayout) convertView.findViewById(R.id.li_overtime_hour);
			holder.tv_overtime_hour = (TextView) convertView.findViewById(R.id.tv_overtime_hour);
			holder.li_project = (LinearLayout) convertView.findViewById(R.id.li_project);
			holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CountInfoEntity entity = mList.get(position);
		holder.tv_name.setText(entity.getFirend_name());
		holder.tv_wage.setText(LeaderAcountDianFastModeAdapter.wageText(entity.getWage()));

		// hoursText turns a numeric zero into 休息 and null into empty text. 小时 is appended only
		// when a real value is shown: "8" shows as 8小时 and "0" as 休息.
		final String hours = LeaderAcountDianFastModeAdapter.hoursText(entity.getWork_hours());
		holder.tv_work_hour.setText(TextUtils.isEmpty(hours) || hours.equals("休息") ? hours : hours + "小时");
		// Null overtime and project become empty strings, so the cells clear on a recycled row and
		// the callback never receives null.
		final String overtime = entity.getOvertime_hours() == null ? "" : entity.getOvertime_hours();
		holder.tv_overtime_hour.setText(TextUtils.isEmpty(overtime) ? "" : overtime + "小时");
		final String project = entity.getProject() == null ? "" : entity.getProject();
		holder.tv_project.setText(project);

		// Listeners are set again on every bind because they capture this row's position and
		// values. The position handed back indexes mList.
		holder.li_work_hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chose.onCompleteModeChose(position, hours, TYPE_WORK_HOURS);
			}
		});
		holder.li_overtime_hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chose.onCompleteModeChose(position, overtime, TYPE_OVERTIME);
			}
		});
		holder.li_project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chose.onCompleteModeChose(position, project, TYPE_PROJECT);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_wage;
		LinearLayout li_work_hour;
		TextView tv_work_hour;
		LinearLayout li_overtime_hour;
		TextView tv_overtime_hour;
		LinearLayout li_project;
		TextView tv_project;
	}

	public interface CompleteModeChose {
		/**
		 * @param position the row
		 * @param content the row's current value of that kind (hours show 休息 for zero)
		 * @param type 1 work hours, 2 overtime hours, 3 project
		 */
		void onCompleteModeChose(int position, String content, int type);
	}
}
