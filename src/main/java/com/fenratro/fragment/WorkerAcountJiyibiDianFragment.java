/*
 * Records one day-rate work entry, sent with work type "1", and submits it to the server.
 * onCreateView binds the views, builds the date and list dialogs, fills in a default date and
 * foreman, and registers the listeners. Each onResume then picks the wage source from the
 * application flag: either a wage shown in tv_salary and worked out from the stored user config,
 * or an amount typed into et_salary. It also reloads the foreman data. Picking hours in the grid
 * dialogs recalculates the automatic wage, and save validates the form, queues the request on a
 * thread pool and stores the entry as the latest one. The result comes back through the two
 * callback methods, which post EventBus messages on success.
 */
package com.fenratro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.activity.acount.FriendsListActivity;
import com.fenratro.activity.acount.WorkerAcountHelperAutoCalSalaryActivity;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.config.Config;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.GridViewDialog;
import com.fenratro.dialog.ListDialog;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.ui.NumberView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for clicks, date, grid and list picks, salary text edits and
 * network results, so user actions and responses are all handled by methods of this class.
 */
public class WorkerAcountJiyibiDianFragment extends BaseFragment implements
												  View.OnClickListener,
												  DateDialog.DateInfo, TextWatcher,
												  GridViewDialog.GridViewClick, ListDialog.ListItemClick,
												  BaseNet.InterfaceCallback {

	/**
	 * vsw_salary shows child 0 for the calculated wage and child 1 for manual input; vsw_leader
	 * and vsw_des switch to child 1 once a foreman or a note is shown.
	 */
	ViewSwitcher vsw_des, vsw_leader, vsw_salary;

	ListDialog listdialog;
	DateDialog datedialog;
	GridViewDialog gvDialog_today_work, gvDialog_today_overduty;
	LinearLayout li_add_des, li_add_leader, li_chose_auto_cal,
			li_chose_auto_cal_close, li_chose_auto_cal_open, li_chose_date,
			li_chose_leader, li_chose_totay_overduty_hour,
			li_chose_totay_work_hour;

	TextView tv_chose_date, tv_chose_leader, tv_chose_totay_overduty_hour,
			tv_chose_totay_work_hour, tv_time;
	NumberView tv_salary;

	EditText et_salary, et_des;

	Button btn_save;

	/**
	 * Re-read from the application on each onResume; it decides which wage source httpPostCount
	 * checks and sends.
	 */
	boolean isAutoCal = false;
	/**
	 * Becomes true in onResume and is checked by lazyLoad before it changes the window's soft
	 * input mode.
	 */
	boolean isPrepared = false;
	List<FriendInfoTemp> friendlist = new ArrayList<FriendInfoTemp>();
	/**
	 * The foreman attached to the entry; the field is kept across resumes, so initdata does not
	 * replace a choice already made.
	 */
	FriendInfoTemp friendinfo = new FriendInfoTemp();
	/**
	 * Replaced in onResume with the stored user config, whose daily values seed the auto mode and
	 * whose per-hour rates drive onGridItemClick.
	 */
	UserConfigEntity configentity = new UserConfigEntity();
	private DBExecutor database;
	String wage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_acount_jiyibi_fragment_dian, container,
				false);
		// initview must run first because every later step uses the views, and initdialog must
		// come before initdata because initdata asks datedialog for today's date.
		initview(v);
		initdialog();
		initdata();
		addlistener();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		isAutoCal = application.getIsAutoCal();
		isPrepared = true;
		configentity = application.sharedUtils.getObject("user_config",
				UserConfigEntity.class);
		// In auto mode the wage and working hours start from the config's daily values and
		// overtime is reset to "0.0", so the overtime text can always be parsed in
		// onGridItemClick.
		if (isAutoCal) {
			vsw_salary.setDisplayedChild(0);
			li_chose_auto_cal.setVisibility(View.VISIBLE);
			li_chose_auto_cal_close.setVisibility(View.GONE);
			tv_salary.setText(configentity.getDaily_salary());
			tv_chose_totay_work_hour.setText(configentity.getDaily_worktime());
			tv_chose_totay_overduty_hour.setText("0.0");
		} else {
			vsw_salary.setDisplayedChild(1);
			li_chose_auto_cal.setVisibility(View.GONE);
			li_chose_auto_cal_close.setVisibility(View.VISIBLE);
		}
		// Runs initdata again so the friend list is re-read from the database when the user comes
		// back from another screen.
		initdata();
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// The soft keyboard is forced hidden only after onResume has run and while the base class
		// reports the fragment as visible.
		if (isPrepared && isVisible)
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initview(View v) {
		vsw_des = (ViewSwitcher) v.findViewById(R.id.vsw_des);
		vsw_leader = (ViewSwitcher) v.findViewById(R.id.vsw_leader);
		vsw_salary = (ViewSwitcher) v.findViewById(R.id.vsw_salary);
		li_add_des = (LinearLayout) v.findViewById(R.id.li_add_des);
		li_add_leader = (LinearLayout) v.findViewById(R.id.li_add_leader);
		li_chose_auto_cal = (LinearLayout) v
				.findViewById(R.id.li_chose_auto_cal);
		li_chose_auto_cal_close = (LinearLayout) v
				.findViewById(R.id.li_chose_auto_cal_close);
		li_chose_auto_cal_open = (LinearLayout) v
				.findViewById(R.id.li_chose_auto_cal_open);
		li_chose_date = (LinearLayout) v.findViewById(R.id.li_chose_date);
		li_chose_leader = (LinearLayout) v.findViewById(R.id.li_chose_leader);
		li_chose_totay_overduty_hour = (LinearLayout) v
				.findViewById(R.id.li_chose_today_overduty_hour);
		li_chose_totay_work_hour = (LinearLayout) v
				.findViewById(R.id.li_chose_today_work_hour);

		tv_chose_date = (TextView) v.findViewById(R.id.tv_chose_date);
		tv_chose_leader = (TextView) v.findViewById(R.id.tv_chose_leader);
		tv_chose_totay_overduty_hour = (TextView) v
				.findViewById(R.id.tv_chose_today_overduty_hour);
		tv_chose_totay_work_hour = (TextView) v
				.findViewById(R.id.tv_chose_today_work_hour);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_salary = (NumberView) v.findViewById(R.id.tv_salary);

		et_salary = (EditText) v.findViewById(R.id.et_salary);
		et_des = (EditText) v.findViewById(R.id.et_des);
		btn_save = (Button) v.findViewById(R.id.btn_save);

	}

	private void initdata() {
		// 查找数据库记录
		database = DBExecutor.getInstance(mContext);
		// The order of this list sets the positions that the foreman list dialog hands back.
		friendlist = database.findAll(FriendInfoTemp.class);
		// 初始化日期
		CalenderInfoEntity entity = datedialog.getToday();
		// The label is filled only while it is empty, so a date picked earlier survives the repeat
		// call from onResume; httpPostCount later strips the "今天(...)" wrapper.
		if (TextUtils.isEmpty(tv_chose_date.getText()))
			tv_chose_date.setText("今天(" + entity.getYear() + "-" + entity.getMonth()
					+ "-" + entity.getDay() + ")");
		// 初始化工头信息
		CountInfoEntity oldentity = application.sharedUtils.getObject(
				Config.WORKER_DIAN_COUNTINFOENTITY, CountInfoEntity.class);
		// A foreman already chosen on this screen stays; else the foreman from the last saved entry
		// takes priority; otherwise the first stored friend is used. If none exists, vsw_leader
		// keeps its current child.
		if (!TextUtils.isEmpty(friendinfo.getForeman_id())) {
			tv_chose_leader.setText(friendinfo.getUsername());
			vsw_leader.setDisplayedChild(1);
		} else if (oldentity != null
				&& !TextUtils.isEmpty(oldentity.getFirend_name())
				&& !TextUtils.isEmpty(oldentity.getForeman_id())) {
			friendinfo.setForeman_id(oldentity.getForeman_id());
			friendinfo.setUsername(oldentity.getFirend_name());
			tv_chose_leader.setText(friendinfo.getUsername());
			vsw_leader.setDisplayedChild(1);
		} else if (!friendlist.isEmpty()) {
			friendinfo.setForeman_id(friendlist.get(0).getForeman_id());
			friendinfo.setUsername(friendlist.get(0).getUsername());
			tv_chose_leader.setText(friendinfo.getUsername());
			vsw_leader.setDisplayedChild(1);
		}
	}

	private void addlistener() {
		li_add_des.setOnClickListener(this);
		li_add_leader.setOnClickListener(this);
		li_chose_auto_cal_close.setOnClickListener(this);
		li_chose_auto_cal_open.setOnClickListener(this);
		li_chose_date.setOnClickListener(this);
		li_chose_leader.setOnClickListener(this);
		li_chose_totay_overduty_hour.setOnClickListener(this);
		li_chose_totay_work_hour.setOnClickListener(this);
		et_salary.addTextChangedListener(this);
		btn_save.setOnClickListener(this);

	}

	private void initdialog() {
		datedialog = new DateDialog(mContext, this);
		listdialog = new ListDialog(mContext, this);
	}

	@Override
	public void onDateInfo(CalenderInfoEntity entity, int tag) {
		// Picked dates are shown without the 今天 wrapper, so the replacements in httpPostCount
		// leave them unchanged.
		datedialog.dismiss();
		tv_chose_date.setText(entity.getYear() + "-" + entity.getMonth() + "-"
				+ entity.getDay());
	}

	@Override
	public void onListItemClick(int position, String content, int tag) {
		listdialog.dismiss();
		// The add entry is appended after all names, so every other position indexes friendlist
		// directly; with two friends, positions 0 and 1 pick them and position 2 opens the friends
		// list.
		if (content.contains("  +添加")) {
			toActivity(FriendsListActivity.class);
		} else {
			tv_chose_leader.setText(content);
			friendinfo = friendlist.get(position);
		}
	}

	@Override
	public void onClick(View view) {
		// A single map per click carries the analytics event parameters; branches that send no
		// event simply leave it unused.
		HashMap<String, String> map = new HashMap<String, String>();
		switch (view.getId()) {
			case R.id.li_add_des :
				map.put("位置", "添加备注");
				MobclickAgent.onEvent(mContext, "记工点击_点工", map);
				vsw_des.setDisplayedChild(1);
				et_des.requestFocus();
				InputMethodManager imm1 = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the keyboard so the note field that was just revealed can be typed into
				// at once.
				imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.btn_save :
				// 点击保存
				httpPostCount();
				map.put("位置", "保存(下面)");
				MobclickAgent.onEvent(mContext, "记工点击_点工", map);
				break;
			case R.id.li_chose_date :
				datedialog.show();
				map.put("位置", "日期");
				MobclickAgent.onEvent(mContext, "记工点击_点工", map);
				break;
			case R.id.li_chose_today_work_hour :
				map.put("位置", "今天上班");
				MobclickAgent.onEvent(mContext, "记工点击_点工", map);
				// A new dialog is built on every click, and tag 0 routes its pick to the
				// work-hours branch of onGridItemClick.
				gvDialog_today_work = new GridViewDialog(mContext, 0, this);
				String string_today_work_hour = tv_chose_totay_work_hour
						.getText().toString();
				// Preselects the value currently shown, including "休息" or the config's daily
				// hours.
				if (string_today_work_hour.length() > 0) {
					gvDialog_today_work
							.setDefaultSelecteItem(string_today_work_hour);
				}
				gvDialog_today_work.setColumn(4);
				gvDialog_today_work.setTitleMain("今天实际上班小时");
				gvDialog_today_work.setTitleMore("（不包含加班时间）");
				List<String> list_today_work = new ArrayList<String>();
				list_today_work.add(0, "休息");
				// Offers "休息" followed by 0.5 to 9.5 hours in half-hour steps: 19 values, for i
				// from 1 to 19.
				for (int i = 1; i < 20; i++) {
					list_today_work.add(String.valueOf(0.5 * i));
				}
				gvDialog_today_work.setList(list_today_work);
				gvDialog_today_work.show();
				break;
			case R.id.li_chose_today_overduty_hour :
				map.put("位置", "今天加班");
				MobclickAgent.onEvent(mContext, "记工点击_点工", map);
				// Tag 1 routes the pick to the overtime branch of onGridItemClick.
				gvDialog_today_overduty = new GridViewDialog(mContext, 1, this);
				String stringtv_totay_overduty_hour = tv_chose_totay_overduty_hour
						.getText().toString();
				if (stringtv_totay_overduty_hour.length() > 0) {
					gvDialog_today_overduty
							.setDefaultSelecteItem(stringtv_totay_overduty_hour);
				}
				gvDialog_today_overduty.setTitleMain("今天加班小时");
				gvDialog_today_overduty.setTitleMore("（不包含正常上班时间）");
				List<String> list_today_overduty = new ArrayList<String>();
				// 32 options, from 0.5 up to 16.0 hours, with no rest entry.
				for (int i = 1; i < 33; i++) {
					list_today_overduty.add(String.valueOf(0.5 * i));
				}
				gvDialog_today_overduty.setList(list_today_overduty);
				gvDialog_today_overduty.show();
				break;
			case R.id.li_chose_leader :
				// With no stored friends the contacts screen opens instead of an empty list.
				if (friendlist.size() == 0) {
					toActivity(PhoneContactsActivity.class);
				} else {
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < friendlist.size(); i++) {
						list.add(friendlist.get(i).getUsername());
					}
					listdialog.setTitle("选择工头");
					list.add("  +添加工头");
					listdialog.setList(list);
					listdialog
							.setCheckedText(tv_chose_leader.getText().toString());
					listdialog.show();
				}
				break;
			case R.id.li_add_leader :
				vsw_leader.setDisplayedChild(1);
				// Unlike the li_chose_leader list, this one has no add entry, so any pick maps
				// straight to a friend.
				if (friendlist.size() != 0) {
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < friendlist.size(); i++) {
						list.add(friendlist.get(i).getUsername());
					}
					listdialog.setTitle("选择工头");
					listdialog.setList(list);
					listdialog
							.setCheckedText(tv_chose_leader.getText().toString());
					listdialog.show();
				} else {
					toActivity(PhoneContactsActivity.class);
				}
				map.put("位置", "添加");
				MobclickAgent.onEvent(mContext, "记工点击_点工", map);
				break;
			// Both auto-calc rows open the same settings screen; the resulting mode is read back
			// in the next onResume.
			case R.id.li_chose_auto_cal_open :
				toActivity(WorkerAcountHelperAutoCalSalaryActivity.class);
				break;
			case R.id.li_chose_auto_cal_close :
				toActivity(WorkerAcountHelperAutoCalSalaryActivity.class);
				map.put("位置", "自动算打开");
				MobclickAgent.onEvent(mContext, "记工点击_点工", map);
				break;
		}
	}

	/**
	 * 请求网络，保存或者修改点工
	 */
	private void httpPostCount() {
		CountInfoEntity entity = new CountInfoEntity();
		// Without a network nothing is validated, sent or stored.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("网络不可用");
		} else {
			if (isAutoCal) {
				if (TextUtils.isEmpty(tv_chose_totay_work_hour.getText())) {
					application.showMsg("请选择上班时间");
					return;
				} else {
					entity.setWage(tv_salary.getText().toString());
					if (tv_chose_totay_work_hour.getText().toString()
							.equals("休息")) {
						// A rest day is sent as zero working hours, not as the label text.
						entity.setWork_hours("0.0");
					} else {
						entity.setWork_hours(tv_chose_totay_work_hour.getText()
								.toString());
					}
					entity.setOvertime_hours(tv_chose_totay_overduty_hour
							.getText().toString());
				}
			} else {
				// Manual mode requires a non-blank wage that is a number other than zero.
				if (TextUtils.isEmpty(et_salary.getText().toString().trim())) {
					application.showMsg("请填写工资");
					return;
				} else if (CommonTools.toFloat(et_salary.getText().toString()) == 0) {
					application.showMsg("工资不能为零啊");
					return;
				} else {
					entity.setWage(et_salary.getText().toString());
				}
			}
			entity.setWork_type("1");
			// For example "今天(y-m-d)" becomes "y-m-d", while a date from the picker passes through
			// unchanged.
			entity.setStarttime(tv_chose_date.getText().toString()
					.replace("今天(", "").replace(")", ""));
			entity.setForeman_id(friendinfo.getForeman_id());
			entity.setDescription(et_des.getText().toString());
			entity.setFirend_name(friendinfo.getUsername());
			// The progress indicator is dismissed by whichever callback answers.
			showDefaultProgress();
			WorkerSaveEditNet net = new WorkerSaveEditNet(entity, "1", this);
			CommonTools.ThreadPool(net);
			// Stored as soon as the request is queued, before any result arrives; initdata reads
			// it back to preselect the foreman.
			application.sharedUtils.setObject(
					Config.WORKER_DIAN_COUNTINFOENTITY, entity);
			// Kept so the success handler can post the wage in the type 33 event.
			wage = entity.getWage();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows an entered amount at 40sp and the empty field at 20sp.
		if (!TextUtils.isEmpty(et_salary.getText())) {
			et_salary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		} else {
			et_salary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}

	@Override
	public void onGridItemClick(int position, String content, int tag) {
		switch (tag) {
			case 0 :
				// Choosing rest also clears tv_time.
				if (content.equals("休息")) {
					tv_time.setText("");
				}
				tv_chose_totay_work_hour.setText(content);
				gvDialog_today_work.dismiss();
				break;
			case 1 :
				tv_chose_totay_overduty_hour.setText(content);
				gvDialog_today_overduty.dismiss();
				break;
		}
		// Wage = hourly rate × work hours + overtime rate × overtime hours. For example, with
		// rates 25 and 30, 8.0 hours and 2.0 overtime hours give 25×8 + 30×2 = 260. "休息" counts as
		// 0 hours, so only the overtime pay remains.
		float total = 0f;
		float totay_work_hour = 0f;
		if (!TextUtils.isEmpty(tv_chose_totay_work_hour.getText())) {
			if (!tv_chose_totay_work_hour.getText().toString().equals("休息")) {
				totay_work_hour = Float.valueOf(tv_chose_totay_work_hour
						.getText().toString());
			}
			total += configentity.getDaily_salary_perhour()
					* totay_work_hour;
		}
		// The overtime label holds either "0.0" or a grid value, so Float.valueOf receives a
		// number here.
		if (!TextUtils.isEmpty(tv_chose_totay_overduty_hour.getText())) {
			total += configentity.getOvertime_salary_perhour()
					* Float.valueOf(tv_chose_totay_overduty_hour.getText()
							.toString());
		}
		// In auto mode, the number shown here is what httpPostCount later sends as the wage.
		tv_salary.showNumberWithAnimation(total);

	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// Skips all work once the fragment is no longer attached to its activity, since the
		// response can arrive after the user has left.
		if (isAdded()) {
			dismissProgress();
			// Only this command type is handled; any other type just dismisses the progress
			// indicator.
			if (cmdType == 16388) {
				WorkerSaveEditNet net = (WorkerSaveEditNet) object;
				// Status "0" posts two events, types 18 and 33 (the 记一笔 button's state), by reusing
				// the same entity object; any other status shows the server's message.
				if (net.getStatus().equals("0")) {
					EventBusMessageEntity entity = new EventBusMessageEntity();
					entity.setType(18);
					EventBus.getDefault().post(entity);
					entity.setType(33);
					entity.setMsg(wage);
					EventBus.getDefault().post(entity);
				} else {
					application.showMsg(net.getMsg());
				}
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// The same attachment check applies; every request failure shows one generic message.
		if (isAdded()) {
			dismissProgress();
			application.showMsg("请求失败");
		}
	}

}
