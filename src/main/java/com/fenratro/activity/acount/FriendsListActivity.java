/*
 * Lists the friends stored in the local FriendInfoTemp table and lets the user edit one in a
 * dialog. onResume reloads the list from the table. A tap copies the row into editfriend and fills
 * the dialog, and save validates the form, writes it into that copy and sends it. A successful
 * edit starts a full server fetch that replaces the table and redraws the list. In the isUpData
 * mode that fetch also checks whether every friend now has a pay standard; if so, event 32 is
 * posted once and the page closes.
 */
package com.fenratro.activity.acount;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.PayStandardPicker;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.network.BaseNet;
import com.fenratro.network.EditOneFriendNet;
import com.fenratro.network.GetFriendListNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends (leaders of a worker, workers of a leader) from the local table. A tap edits one
 * through EditOneFriendNet, after which GetFriendListNet refills the table. With the extra
 * "isUpData" only the friends lacking daily salary, work time or overtime standard are listed,
 * and event 32 is posted once none lacks them.
 */
public class FriendsListActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback,
		AdapterView.OnItemClickListener {

	ListView listview;
	TextView right;
	FriendAdapter adapter;
	DBExecutor database;
	/**
	 * Chosen once from the intent: it sets both the title and whether showlist filters to
	 * incomplete friends.
	 */
	boolean isUpData;
	/**
	 * Keeps event 32 to a single post even if later server refreshes arrive before the page
	 * finishes.
	 */
	boolean completePosted = false;

	Dialog editdialog;
	EditText et_name, et_phone, et_daily_salary;
	LinearLayout li_pay, li_daily_worktime, li_overtime_standard;
	TextView tv_daily_worktime, tv_overtime_standard;
	PayStandardPicker payPicker;
	/**
	 * Set only in onItemClick. The save button sits inside the dialog, which is shown only after a
	 * tap, so httpsave always has a copy to write into.
	 */
	FriendInfoTemp editfriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_list);
		// Read before initview, because the title depends on it.
		isUpData = getIntent().getBooleanExtra("isUpData", false);
		initview();
		initdialog();
		// onResume runs after onCreate, so the database is ready by the time showlist first reads
		// it.
		database = DBExecutor.getInstance(mContext);
	}

	private boolean isLeader() {
		// The comparison is written "2".equals, so a null role counts as not a leader instead of
		// throwing.
		return "2".equals(Utils.getRole());
	}

	private void initview() {
		if (isUpData) {
			setTitle("完善工人信息");
		} else {
			setTitle(isLeader() ? "工人管理" : "工头管理");
		}
		right = (TextView) findViewById(R.id.right_tv);
		right.setVisibility(View.VISIBLE);
		right.setText("添加");
		right.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		setViewFailure();
		adapter = new FriendAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	private void initdialog() {
		editdialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_friend, null);
		editdialog.setCancelable(true);
		editdialog.setCanceledOnTouchOutside(true);
		editdialog.setContentView(view);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_daily_salary = (EditText) view.findViewById(R.id.et_daily_salary);
		li_pay = (LinearLayout) view.findViewById(R.id.li_pay);
		li_daily_worktime = (LinearLayout) view.findViewById(R.id.li_daily_worktime);
		li_overtime_standard = (LinearLayout) view.findViewById(R.id.li_overtime_standard);
		tv_daily_worktime = (TextView) view.findViewById(R.id.tv_daily_worktime);
		tv_overtime_standard = (TextView) view.findViewById(R.id.tv_overtime_standard);
		TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
		// The picker writes the chosen hours into these two text views. Save reads them back from
		// there.
		payPicker = new PayStandardPicker(mContext, tv_daily_worktime, tv_overtime_standard);
		// Only a leader keeps the pay standard of his workers.
		li_pay.setVisibility(isLeader() ? View.VISIBLE : View.GONE);
		li_daily_worktime.setOnClickListener(this);
		li_overtime_standard.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		DialogUtils.dialogSet(editdialog, mContext, Gravity.CENTER, 0.85, 1.0, true, false, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Friends added in PhoneContactsActivity are in the table on return.
		showlist();
	}

	/**
	 * True when any of the three values is null or empty. For example, salary "200", work time "8"
	 * and overtime "" lacks a standard.
	 */
	private static boolean lacksPay(FriendInfoTemp friend) {
		return TextUtils.isEmpty(friend.getDaily_salary()) || TextUtils.isEmpty(friend.getDaily_worktime())
				|| TextUtils.isEmpty(friend.getOvertime_standard());
	}

	private void showlist() {
		// The whole table is read each time. In isUpData mode only the friends lacking a pay
		// standard are kept, so list positions match the rows on screen.
		List<FriendInfoTemp> all = database.findAll(FriendInfoTemp.class);
		List<FriendInfoTemp> list = new ArrayList<FriendInfoTemp>();
		for (FriendInfoTemp friend : all) {
			if (!isUpData || lacksPay(friend)) {
				list.add(friend);
			}
		}
		adapter.setList(list);
		// The empty text depends on the mode and the role: an all-complete message in isUpData
		// mode, otherwise a prompt to add a worker or a leader.
		if (list.isEmpty()) {
			showFailure();
			if (isUpData) {
				tvNoData.setText("工人信息都已完善");
			} else {
				tvNoData.setText(isLeader() ? "还没有工人，点右上角添加" : "还没有工头，点右上角添加");
			}
		} else {
			goneFailure();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's filtered list, not the table, so the tapped row and
		// the friend always match.
		FriendInfoTemp friend = adapter.getList().get(position);
		// The edit works on a copy, so the row keeps its values until the server has them.
		editfriend = new FriendInfoTemp();
		editfriend.setForeman_id(friend.getForeman_id());
		editfriend.setUsername(friend.getUsername());
		editfriend.setPhonenum(friend.getPhonenum());
		editfriend.setStat(friend.getStat());
		editfriend.setDaily_salary(friend.getDaily_salary());
		editfriend.setDaily_worktime(friend.getDaily_worktime());
		editfriend.setOvertime_standard(friend.getOvertime_standard());
		editfriend.setSortLetters(friend.getSortLetters());
		editfriend.setUid(friend.getUid());
		// The dialog starts from the friend's stored values. Fields that are null or empty show
		// blank.
		et_name.setText(friend.getUsername());
		et_phone.setText(friend.getPhonenum());
		et_daily_salary.setText(friend.getDaily_salary());
		tv_daily_worktime.setText(friend.getDaily_worktime());
		tv_overtime_standard.setText(friend.getOvertime_standard());
		editdialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			toActivity(PhoneContactsActivity.class);
			break;
		case R.id.li_daily_worktime:
			payPicker.pickWorktime();
			break;
		case R.id.li_overtime_standard:
			payPicker.pickOvertime();
			break;
		case R.id.tv_save:
			httpsave();
			break;
		}
	}

	private void httpsave() {
		// Checks run in order (name, phone, then for a leader the pay standard, then the network).
		// The first failure shows a toast and returns, leaving the dialog open with its input.
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			application.showMsg("请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			application.showMsg("请输入电话");
			return;
		}
		// payPicker.missing returns a message for the first missing value, or null. A worker skips
		// this check, since the pay row is hidden for that role.
		String missing = isLeader() ? payPicker.missing(et_daily_salary.getText().toString().trim()) : null;
		if (missing != null) {
			application.showMsg(missing);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("网络不可用");
			return;
		}
		editfriend.setUsername(et_name.getText().toString().trim());
		// Spaces inside the number are removed as well, so "12 34" is sent as "1234".
		editfriend.setPhonenum(et_phone.getText().toString().trim().replace(" ", ""));
		// Only a leader writes the pay fields. A worker's copy sends the friend's existing values
		// unchanged.
		if (isLeader()) {
			editfriend.setDaily_salary(et_daily_salary.getText().toString().trim());
			editfriend.setDaily_worktime(tv_daily_worktime.getText().toString());
			editfriend.setOvertime_standard(tv_overtime_standard.getText().toString());
		}
		showDefaultProgress();
		CommonTools.ThreadPool(new EditOneFriendNet(editfriend, Utils.getRole(), this));
	}

	private void httpgetfriendlist() {
		showDefaultProgress();
		if (Utils.getRole().equals("1")) {
			CommonTools.ThreadPool(new GetFriendListNet("1", this));
		} else {
			CommonTools.ThreadPool(new GetFriendListNet("2", this));
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		dismissProgress();
		// An edit result always shows the server message. On status "0" it closes the dialog and
		// refetches the whole list; otherwise the dialog stays open for correction.
		if (cmdType == 16387) {
			EditOneFriendNet net = (EditOneFriendNet) object;
			application.showMsg(net.getMsg());
			if ("0".equals(net.getStatus())) {
				editdialog.dismiss();
				httpgetfriendlist();
			}
		} else if (cmdType == 16386) {
			GetFriendListNet net = (GetFriendListNet) object;
			if ("0".equals(net.getStatus())) {
				// The server list replaces the table wholesale rather than being merged with it.
				database.deleteAll(FriendInfoTemp.class);
				database.insertAll(net.getFriendList());
				showlist();
				// The completeness check runs only after a successful edit's refetch, not on
				// resume. A list that is already complete on opening therefore posts nothing until
				// an edit succeeds.
				if (isUpData && !completePosted) {
					checkcomplete();
				}
			} else {
				application.showMsg(net.getMsg());
			}
		}
	}

	/** Once no friend lacks the pay standard, event 32 tells the leader's day sheet, and this list is done. */
	private void checkcomplete() {
		// Reads the full table rather than the adapter's list. A single friend without a pay
		// standard leaves the page open.
		for (FriendInfoTemp friend : database.findAll(FriendInfoTemp.class)) {
			if (lacksPay(friend)) {
				return;
			}
		}
		completePosted = true;
		EventBusMessageEntity entity = new EventBusMessageEntity();
		entity.setType(32);
		EventBus.getDefault().post(entity);
		// Closes the list right after posting. completePosted still blocks a second post from any
		// refresh that is still pending.
		finishActivity();
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// An error only hides the progress. No toast is shown, and the dialog and table stay as
		// they were.
		dismissProgress();
	}

	/** One row per friend: name, phone and, for a leader, the worker's pay standard. */
	public class FriendAdapter extends BaseListAdapter<FriendInfoTemp> {

		public FriendAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_friends_list, parent, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FriendInfoTemp friend = mList.get(position);
			holder.tv_name.setText(friend.getUsername());
			holder.tv_phone.setText(friend.getPhonenum());
			// Visibility and colour are set on every bind because rows are recycled. A row reused
			// from another friend would otherwise keep that friend's styling.
			if (!isLeader()) {
				holder.tv_pay.setVisibility(View.GONE);
			} else {
				holder.tv_pay.setVisibility(View.VISIBLE);
				// A complete standard shows a gray summary. For example, salary 200, work time 8
				// and overtime 6 read "每天200元  上班8小时  加班6小时算一天".
				if (lacksPay(friend)) {
					holder.tv_pay.setTextColor(Color.RED);
					holder.tv_pay.setText("工资信息未完善，点击填写");
				} else {
					holder.tv_pay.setTextColor(Color.GRAY);
					holder.tv_pay.setText("每天" + friend.getDaily_salary() + "元  上班" + friend.getDaily_worktime()
							+ "小时  加班" + friend.getOvertime_standard() + "小时算一天");
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name, tv_phone, tv_pay;
		}
	}
}
