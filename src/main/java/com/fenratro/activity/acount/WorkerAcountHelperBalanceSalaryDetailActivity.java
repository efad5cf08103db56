/*
 * Shows the current user's daily wages beside the other party's, grouped by month with per-month
 * totals, and lets the user change their own wage for a day, either by typing it or by copying the
 * other side's value. onResume requests the comparison, and the success callback fills the header
 * figures and flattens the month lists into datalists for WageAdapter. Both kinds of edit change
 * the row locally first and keep the row and its previous wage in editrow and oldwage. They then
 * send a save request, and a failed response or a network error puts the previous wage back. The
 * role value "1" picks the worker icons and save call; any other role takes the leader path.
 */
package com.fenratro.activity.acount;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.EditDialog;
import com.fenratro.dialog.EditDialog.EditContent;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.SalaryBanlanceEntity.BanlanceMonth;
import com.fenratro.entity.SalaryBanlanceSummaryEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.BaseNet.InterfaceCallback;
import com.fenratro.network.GetBanlanceCompareNet;
import com.fenratro.network.LeaderAddDianListCountNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkerAcountHelperBalanceSalaryDetailActivity extends BaseActivity implements OnClickListener,InterfaceCallback, EditContent {

	ListView listview;
	FriendInfoTemp friend;
	/**
	 * Read from the launching intent and sent with the role in the comparison request made on
	 * every resume.
	 */
	String him_uid;

	TextView tv_friendname,tv_mywork,tv_myoverwork,tv_mysalary,tv_himoverwork,tv_himsalary,tv_himwork;
	/**
	 * Rows of every month from the last comparison response, kept in response order; a row's index
	 * here is the dialog tag that onEditContent uses to find it again.
	 */
	List<BanlanceMonth> datalists = new ArrayList<BanlanceMonth>();
	// The row whose wage is being saved and its wage before the edit, put back if the save fails.
	BanlanceMonth editrow;
	String oldwage;

	EditDialog editdialog;

	WageAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_helper_balance_salary_detail);
		// initview must run first, because initdata writes the friend's name into a TextView that
		// initview looks up.
		initview();
		initdata();
		initdialog();
		addlistender();
		
		initrole();
	}

	private void initview() {
		setTitle("完整工资单");
		listview = (ListView) findViewById(R.id.listview);
		tv_friendname = (TextView) findViewById(R.id.tv_friendname);
		tv_mywork = (TextView) findViewById(R.id.tv_mywork);
		tv_myoverwork = (TextView) findViewById(R.id.tv_myoverwork);
		tv_mysalary = (TextView) findViewById(R.id.tv_mysalary);
		tv_himoverwork = (TextView) findViewById(R.id.tv_himoverwork);
		tv_himsalary = (TextView) findViewById(R.id.tv_himsalary);
		tv_himwork = (TextView) findViewById(R.id.tv_himwork);

		
		listview.setFocusable(false);
	}

	
	private void initdata() {
		// Both extras must be supplied by the launcher: friend is dereferenced at once, and again
		// later for the foreman id, username and phone number sent on saves.
		friend = (FriendInfoTemp) getIntent().getSerializableExtra("friend");
		him_uid = getIntent().getStringExtra("him_uid");
		tv_friendname.setText(friend.getUsername());
		
		adapter = new WageAdapter(mContext);
		listview.setAdapter(adapter);

	}

	/**
	 * Role "1" puts the worker corner on the user's side and the leader corner on the other side;
	 * every other role value swaps them.
	 */
	private void initrole() {
		ImageView img_me_role = (ImageView) findViewById(R.id.img_me_role);
		ImageView img_him_role = (ImageView) findViewById(R.id.img_him_role);
		if (Utils.getRole().equals("1")) {
			img_me_role.setImageResource(R.drawable.pic_corner_worker);
			img_him_role.setImageResource(R.drawable.pic_corner_leader);
		} else {
			img_me_role.setImageResource(R.drawable.pic_corner_leader);
			img_him_role.setImageResource(R.drawable.pic_corner_worker);
		}
	}
	private void initdialog() {
		// The dialog reports back through onEditContent with the tag the adapter set, which is the
		// row position in the list.
		editdialog = new EditDialog(mContext, this);
		editdialog.setUnit("元");
		editdialog.setTips("当天工资");
		editdialog.setType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	private void addlistender() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the pending edit makes an error from this reload skip the wage rollback in
		// onInterfaceErrorComplete, so a row edited earlier is not reverted.
		editrow = null;
		showDefaultProgress();
		GetBanlanceCompareNet net = new GetBanlanceCompareNet(him_uid,Utils.getRole(), "2015", "1", this);
		CommonTools.ThreadPool(net);
	}

	/**图表中编辑和确定*/
	private void httpEditCount(CountInfoEntity countinfoentity) {
		showDefaultProgress();
		countinfoentity.setForeman_id(friend.getForeman_id());
		countinfoentity.setWork_type("1");
		if (Utils.getRole().equals("1")) {
			WorkerSaveEditNet net = new WorkerSaveEditNet(countinfoentity,
					Utils.getRole(), this);
			CommonTools.ThreadPool(net);
		} else {
			if (TextUtils.isEmpty(countinfoentity.getId())) {
				JSONArray array = new JSONArray();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("foreman_id", friend.getForeman_id());
				map.put("username", friend.getUsername());
				map.put("phonenum", friend.getPhonenum());
				map.put("wage", countinfoentity.getWage());
				array.add(map);
				LeaderAddDianListCountNet net = new LeaderAddDianListCountNet(
						countinfoentity.getStarttime(), "1", array.toString(),
						"2", this);
				CommonTools.ThreadPool(net);
			} else {
				WorkerSaveEditNet net = new WorkerSaveEditNet(countinfoentity,
						Utils.getRole(), this);
				CommonTools.ThreadPool(net);
			}
		}
	}

	@Override
	public void onEditContent(String content, int tag) {
		editdialog.dismiss();
		// The row is changed before the request is sent so the list shows the new value at once;
		// oldwage is what the failure paths restore.
		editrow = datalists.get(tag);
		oldwage = editrow.getMe_wage();
		datalists.get(tag).setMe_wage(content);
		CountInfoEntity countinfoentity = new CountInfoEntity();
		countinfoentity.setWage(datalists.get(tag).getMe_wage());
		countinfoentity.setId(datalists.get(tag).getMe_id());
		countinfoentity.setStarttime(datalists.get(tag).getStarttime());
		httpEditCount(countinfoentity);
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet baseNet) {
		dismissProgress();
		if (cmdType == 28673) {
			// The comparison response, sent from onResume.
			GetBanlanceCompareNet net = (GetBanlanceCompareNet) baseNet;
			if (net.getStatus().equals("0")) {
				SalaryBanlanceSummaryEntity entity =net.getSalaryBanlanceSummaryEntity();
				tv_himoverwork.setText("加班:"+entity.getHim_day_hours()+"小时");
				tv_himsalary.setText(entity.getHim_point());
				tv_himwork.setText("上班:"+entity.getHim_equal_day()+"天");
				tv_mysalary.setText(entity.getMe_point());
				tv_mywork.setText("上班:"+entity.getMe_equal_day()+"天");
				tv_myoverwork.setText("加班:"+entity.getMe_day_hours()+"小时");
				// Cleared and then refilled by appending each month's rows in order, so positions
				// stay aligned with the adapter and a repeated resume does not duplicate rows.
				datalists.clear();
				for (int i=0;i<net.getSalaryBanlanceEntity().size();i++){
					
					datalists.addAll(net.getSalaryBanlanceEntity().get(i).getPoint());
				}
				adapter.setList(datalists);
			} else {
				application.showMsg(net.getMsg());
			}
		} else if (cmdType == 16388) {// 工人机修改工资
			WorkerSaveEditNet net = (WorkerSaveEditNet) baseNet;
			if (net.getStatus().equals("0")) {
				adapter.setList(datalists);// 更新列表
			} else {
				// The save was rejected: restore the wage from before the edit and rebind the list
				// so the old value shows again.
				editrow.setMe_wage(oldwage);
				datalists = adapter.getList();
				adapter.setList(datalists);
				application.showMsg(net.getMsg());
			}
		} else if (cmdType == 16398) {// 工头记修改工资
			LeaderAddDianListCountNet net = (LeaderAddDianListCountNet) baseNet;
			if (net.getStatus().equals("0")) {
				adapter.setList(datalists);// 更新列表
			} else {
				editrow.setMe_wage(oldwage);
				datalists = adapter.getList();
				adapter.setList(datalists);
				application.showMsg(net.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		dismissProgress();
		// Only an edit in progress is rolled back; after a reload editrow is null and nothing
		// changes.
		if (editrow != null) {
			editrow.setMe_wage(oldwage);
			adapter.notifyDataSetChanged();
		}
		application.showMsg("请求失败");
	}

	/**
	 * Shows a month's totals in the header of its first row, summed over that month's rows on
	 * every bind, so rows may be bound in any order.
	 */
	public class WageAdapter extends BaseListAdapter<BanlanceMonth> {

		/**
		 * Running totals, current month and header TextViews of the most recent header bind,
		 * shared across getView calls and reset at each new header.
		 */
		float me_total = 0;
		float him_total = 0;
		String month = "";
		TextView tv_me_total,tv_him_total;
 
		public WageAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_for_helper_balance_detail,null);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_him_wage = (TextView) convertView.findViewById(R.id.tv_him_wage);
				holder.tv_me_wage = (TextView) convertView.findViewById(R.id.tv_me_wage);
				holder.tv_title_friendname = (TextView) convertView.findViewById(R.id.tv_title_friendname);
				holder.tv_title_me_total = (TextView) convertView.findViewById(R.id.tv_title_me_total);
				holder.tv_title_him_total = (TextView) convertView.findViewById(R.id.tv_title_him_total);
				holder.li_top = (LinearLayout) convertView.findViewById(R.id.li_top);
				holder.tv_me_edit = (TextView) convertView.findViewById(R.id.tv_me_edit);
				holder.tv_title_month = (TextView) convertView.findViewById(R.id.tv_title_month);
				holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			 // Starts a new month header at position 0 or when the month differs from the row
			 // above. The header sums the rows of its month that follow it into its own TextViews.
			 String monthtemp = getMonth(mList.get(position).getStarttime());
			 if (position != 0 && monthtemp.equals(getMonth(mList.get(position - 1).getStarttime()))) {
					holder.li_top.setVisibility(View.GONE);
			 } else {
					me_total = 0;
					him_total = 0;
					tv_me_total = holder.tv_title_me_total;
					tv_him_total = holder.tv_title_him_total;
					holder.li_top.setVisibility(View.VISIBLE);
					month = monthtemp;
					// Sums forward from the header row until the month changes. For example, month
					// "01" rows with own wages 100 and 120 and other-side wages 100 and 100 show
					// 220.0 and 200.0. Each wage must parse as a float.
					for (int i = position; i < mList.size() && getMonth(mList.get(i).getStarttime()).equals(month); i++) {
						me_total = me_total
								+ Float.valueOf(mList.get(i).getMe_wage());
						him_total = him_total
								+ Float.valueOf(mList.get(i).getHim_wage());
					}
					tv_me_total.setText(String.valueOf(me_total));
					tv_him_total.setText(String.valueOf(him_total));
			}
			 holder.tv_title_month.setText(monthtemp+"月");
			 holder.tv_date.setText(mList.get(position).getStarttime());
			 holder.tv_me_wage.setText(mList.get(position).getMe_wage());
			 holder.tv_him_wage.setText(mList.get(position).getHim_wage());
			 holder.tv_title_friendname.setText(friend.getUsername());

			// Both the edit label and the wage text open the dialog preloaded with this row's wage
			// and tagged with its position.
			holder.tv_me_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editdialog.setText(mList.get(position).getMe_wage());
					editdialog.setTag(position);
					editdialog.show();
				}
			});
			holder.tv_me_wage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editdialog.setText(mList.get(position).getMe_wage());
					editdialog.setTag(position);
					editdialog.show();
				}
			});

			// Copy and edit controls appear only when the two wages differ and the other side's
			// wage is non-zero. For example, own 100 with other 120 shows them, and own 100 with
			// other 0 hides them. If a wage fails to parse, the recycled view keeps its previous
			// visibility.
			try {
				float me = Float.valueOf(mList.get(position).getMe_wage());
				float him = Float.valueOf(mList.get(position).getHim_wage());
				if (him == me || him == 0.0) {
					holder.tv_copy.setVisibility(View.INVISIBLE);
					holder.tv_me_edit.setVisibility(View.GONE);
					holder.tv_me_wage.setBackgroundDrawable(null);// 设置背景
				} else {
					holder.tv_copy.setVisibility(View.VISIBLE);
					holder.tv_me_edit.setVisibility(View.VISIBLE);
					holder.tv_me_wage.setBackgroundResource(R.drawable.btn_textview_bg_right);// 设置背景
				}
			} catch (Exception e) {
			}

			// Copies the other side's wage into the user's own wage and saves it through the same
			// rollback path as a typed edit.
			holder.tv_copy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editrow = datalists.get(position);
					oldwage = editrow.getMe_wage();
					datalists.get(position).setMe_wage(mList.get(position).getHim_wage());
					CountInfoEntity countinfoentity = new CountInfoEntity();
					countinfoentity.setWage(datalists.get(position).getMe_wage());
					countinfoentity.setId(datalists.get(position).getMe_id());
					countinfoentity.setStarttime(datalists.get(position).getStarttime());
					httpEditCount(countinfoentity);
				}
			});
			return convertView;
		}

		
		/**
		 * Takes the second dash-separated field, so "2015-01-03" gives "01". A date with no dash
		 * throws here.
		 */
		private String getMonth(String date){
			String[] parts = date.split("-");
			return parts[1];
		}
		
		private class ViewHolder {
			TextView tv_title_month;
			TextView tv_date;
			TextView tv_me_wage;
			TextView tv_him_wage;
			TextView tv_title_friendname;
			TextView tv_title_him_total;
			TextView tv_title_me_total;
			TextView tv_me_edit;
			TextView tv_copy;
			LinearLayout li_top;
		}
	}
}
