/*
 * Shows the phone's contacts in a letter-indexed list next to the friend records cached in the
 * local database, and lets the user add a friend from a contact row or by typing a name and phone
 * by hand. Utils.getRole() chooses the input dialog: role "1" gets the name and phone dialog, and
 * every other role gets one that also asks for a daily salary, normal hours and an overtime
 * standard, the last two picked from a grid dialog. A submission runs a WorkerAddOneFriendNet on
 * the thread pool, and a "0" status in the callback fetches the friend list again. That list
 * replaces the database table and rebuilds the screen through initdata, which reapplies the saved
 * scroll offset.
 */
package com.fenratro.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.activity.acount.WorkerAcountJiyibiActivity;
import com.fenratro.activity.me.GesturePasswordActivity;
import com.fenratro.adapter.PhoneContactAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.GridViewDialog;
import com.fenratro.dialog.userguide.DialogGuidePic;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetFriendListNet;
import com.fenratro.network.WorkerAddOneFriendNet;
import com.fenratro.phone.GetMobileContacts;
import com.fenratro.ui.ClearEditText;
import com.fenratro.ui.SideBar;
import com.fenratro.utils.CharacterParser;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.PinyinComparator;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneContactsActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener, TextWatcher, PhoneContactAdapter.onAddFriend,
		View.OnClickListener, BaseNet.InterfaceCallback, GridViewDialog.GridViewClick, DateDialog.DateInfo {
	/**
	 * Created in initworkerdilog only so that getToday is called on it; its onDateInfo callback is
	 * empty.
	 */
	DateDialog datedialog;
	private PhoneContactAdapter adapter;
	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	TextView dialog;
	private ListView sortListView;
	/**
	 * Phone contacts read in initdata; filterData always filters from this full list, never from
	 * what the adapter currently shows.
	 */
	private List<FriendInfoTemp> list;
	/**
	 * Friends loaded from the database; its size before a refresh decides whether the second guide
	 * picture appears.
	 */
	List<FriendInfoTemp> friendlist = new ArrayList<FriendInfoTemp>();
	LinearLayout li_hasheader, li_noheader, li_confirm, li_startcount;

	EditText et_name_worker;
	EditText et_phone_worker;
	Dialog WDialog, LDialog;
	DBExecutor database;

	/**
	 * Not assigned or read by the code shown here.
	 */
	FriendInfoTemp friendinfo;

	GridViewDialog gv_dialog;

	LinearLayout li_chose_normal_workhour;
	LinearLayout li_chose_overduty_workhour;

	TextView right_tv;

	private EditText et_name_leader;
	private EditText et_phone_leader;

	TextView tv_chose_normal_workhour;
	TextView tv_chose_overduty_workhour;

	EditText et_oneday_salary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contacts);
		initViews();
		addlistener();
		initworkerdilog();
		initleaderaddfrienddialog();

		// Must exist before any click can reach the two hour pickers in onClick, so it is built
		// during onCreate.
		gv_dialog = new GridViewDialog(mContext, this);

		// Runs last because it needs the list, side views and listeners set up by the calls above.
		initdata();
	}

	private void initViews() {

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		li_hasheader = (LinearLayout) findViewById(R.id.li_hasheader);
		li_noheader = (LinearLayout) findViewById(R.id.li_noheader);
		li_confirm = (LinearLayout) findViewById(R.id.li_confirm);
		li_startcount = (LinearLayout) findViewById(R.id.li_startcount);

		right_tv=(TextView) findViewById(R.id.right_tv);

		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		right_tv.setText("手动添加");
		right_tv.setVisibility(View.VISIBLE);
		
		setTitle("手机通讯录");
	}

	private void initdata() {

		// Also called again after each successful friend-list refresh, so the phone contacts and
		// database rows are re-read and a new adapter replaces the old one.
		database = DBExecutor.getInstance(mContext);

		GetMobileContacts contacts = new GetMobileContacts(mContext);
		list = contacts.getFriendsInfo();

		friendlist = database.findAll(FriendInfoTemp.class);

		// The adapter gets both lists: database friends through the constructor and phone contacts
		// through setList.
		adapter = new PhoneContactAdapter(mContext, friendlist, this);
		adapter.setList(list);

		sortListView.setAdapter(adapter);

		// With no cached friends the empty header shows, and its click opens the add dialog.
		if (!friendlist.isEmpty()) {
			li_noheader.setVisibility(View.GONE);
			li_hasheader.setVisibility(View.VISIBLE);
		} else {
			
			// The guide shows only while the flag is unset; the flag is written before show, so a
			// second call to initdata never repeats it.
			if (TextUtils.isEmpty(SharedUtils.getInstance().readString(
					"GUIDEPHONECONTACTS"))) {
				DialogGuidePic dialog = new DialogGuidePic(mContext);
				dialog.setImageViewGuide(R.drawable.guide_phonecontacts_1);
				SharedUtils.getInstance().writeString("GUIDEPHONECONTACTS",
						"true");
				dialog.show();
			}
			
			li_noheader.setVisibility(View.VISIBLE);
			li_hasheader.setVisibility(View.GONE);
		}

		// Restores the position kept by the scroll listener; on the first call both fields still
		// hold their default 0, so the list starts at the top.
		sortListView.setSelectionFromTop(scrollPos, scrollTop);

	}

	private void addlistener() {
		mClearEditText.addTextChangedListener(this);
		sideBar.setOnTouchingLetterChangedListener(this);

		li_noheader.setOnClickListener(this);
		li_confirm.setOnClickListener(this);
		li_startcount.setOnClickListener(this);

		right_tv.setOnClickListener(this);
		
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// scrollPos changes only when scrolling stops, but scrollTop, the pixel offset of the
			// first visible child, is taken on every state change. Filtering and rebuilding can
			// then return to the same row and offset.
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrollPos = sortListView.getFirstVisiblePosition();
				}
				// The adapter is assigned in initdata, after this listener is registered.
				if (adapter.getList() != null) {
					View v = sortListView.getChildAt(0);
					scrollTop = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

	}

	private void httpgetfriendlist() {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("网络不可用");
			return;
		}
		showDefaultProgress();
		// Role "1" sends "1" to the request and any other role sends "2", the same code the add
		// request in onClick uses for that role. The result arrives in onInterfaceActionComplete.
		if (Utils.getRole().equals("1")) {
			GetFriendListNet net = new GetFriendListNet("1", this);
			CommonTools.ThreadPool(net);
		} else {
			GetFriendListNet net = new GetFriendListNet("2", this);
			CommonTools.ThreadPool(net);
		}
	}

	int scrollPos;
	int scrollTop;

	/**
	 * An empty filter shows the whole contact list. Otherwise a contact is kept when its name
	 * contains the filter anywhere, or when characterParser.getSelling(name) begins with it.
	 * Example: with filter "zh", a name with no "zh" in it is kept only through the getSelling
	 * prefix test.
	 */
	private void filterData(String filterStr) {
		List<FriendInfoTemp> filterDateList = new ArrayList<FriendInfoTemp>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (FriendInfoTemp sortModel : list) {
				String name = sortModel.getUsername();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		adapter.setList(filterDateList);
		// The new list could move the view, so the saved row and offset are applied again.
		sortListView.setSelectionFromTop(scrollPos, scrollTop);
	}

	private void initworkerdilog() {
		datedialog = new DateDialog(mContext, this);

		WDialog = new Dialog(mContext, R.style.dialog);

		// Opens the soft keyboard whenever the dialog shows, so the name field can be typed into
		// at once.
		WDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_info_worker, null);
		WDialog.setCancelable(true);
		WDialog.setCanceledOnTouchOutside(true);
		WDialog.setContentView(view);

		et_name_worker = (EditText) WDialog.findViewById(R.id.et_name_worker);
		et_phone_worker = (EditText) WDialog.findViewById(R.id.et_phone_worker);

		datedialog.getToday();

		TextView tv_confirm = (TextView) WDialog.findViewById(R.id.tv_confirm);

		ImageView img_delete = (ImageView) WDialog
				.findViewById(R.id.img_delete);

		// The delete icon in this shared layout is hidden because the dialog is only used to add.
		img_delete.setVisibility(View.GONE);

		tv_confirm.setOnClickListener(this);

		DialogUtils.dialogSet(WDialog, mContext, Gravity.CENTER, 0.85, 1.0,
				true, false, false);
	}

	private void initleaderaddfrienddialog() {
		LDialog = new Dialog(mContext, R.style.dialog);

		LDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_leader_add_friend, null);
		LDialog.setCancelable(true);
		LDialog.setCanceledOnTouchOutside(true);
		LDialog.setContentView(view);

		et_name_leader = (EditText) LDialog.findViewById(R.id.et_name_leader);
		et_phone_leader = (EditText) LDialog
				.findViewById(R.id.et_phone_leader);

		li_chose_normal_workhour = (LinearLayout) LDialog
				.findViewById(R.id.li_chose_normal_workhour);
		li_chose_overduty_workhour = (LinearLayout) LDialog
				.findViewById(R.id.li_chose_overduty_workhour);

		tv_chose_normal_workhour = (TextView) LDialog
				.findViewById(R.id.tv_chose_normal_workhour);
		tv_chose_overduty_workhour = (TextView) LDialog
				.findViewById(R.id.tv_chose_overduty_workhour);

		et_oneday_salary = (EditText) LDialog
				.findViewById(R.id.et_oneday_salary);

		TextView tv_save = (TextView) LDialog.findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		li_chose_normal_workhour.setOnClickListener(this);
		li_chose_overduty_workhour.setOnClickListener(this);

		DialogUtils.dialogSet(LDialog, mContext, Gravity.CENTER, 0.85, 1.0,
				true, false, false);
	}

	@Override
	public void onClick(View v) {
		// Filled with a position label only for the analytics events sent in the branches below.
		HashMap<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.li_noheader:
		case R.id.li_confirm:
		case R.id.right_tv:
			// The fields are cleared first because both dialogs are reused, and AddFriend may have
			// filled them with a contact's details.
			if (Utils.getRole().equals("1")) {
				et_name_worker.setText("");
				et_phone_worker.setText("");
				WDialog.show();
			} else {
				et_name_leader.setText("");
				et_phone_leader.setText("");
				et_oneday_salary.setText("");
				tv_chose_normal_workhour.setText("");
				tv_chose_overduty_workhour.setText("");
				LDialog.show();
			}
			map.put("位置", "手动输入");
			MobclickAgent.onEvent(mContext, "记工点击_工头点工", map);
			break;
		case R.id.li_startcount:
			// Both per-user flags, keyed by the stored user_id plus a suffix, must be true to go
			// through the gesture password screen. Otherwise the account screen opens directly. In
			// both cases finishUpActivity runs afterwards.
			if (SharedUtils
					.getInstance()
					.readBoolean(
							SharedUtils.getInstance().readString("user_id")
									+ "TBGESTURE")
					&& SharedUtils.getInstance().readBoolean(
							SharedUtils.getInstance().readString("user_id")
									+ "TBJIYIBIZ")) {
				Intent intent = new Intent(mContext,
						GesturePasswordActivity.class);
				intent.putExtra("from", "jiyibi");
				toActivity(intent);
			} else {
				toActivity(WorkerAcountJiyibiActivity.class);
				map.put("位置", "开始记账");
				MobclickAgent.onEvent(mContext, "记工点击_工头点工", map);
			}
			application.finishUpActivity();
			break;
		case R.id.tv_confirm:
			// Name and phone are checked in that order, and the first empty one stops the handler
			// with a message.
			if (TextUtils.isEmpty(et_name_worker.getText())) {
				application.showMsg("请输入姓名");
				return;
			}
			if (TextUtils.isEmpty(et_phone_worker.getText())) {
				application.showMsg("请输入电话");
				return;
			}

			FriendInfoTemp info = new FriendInfoTemp();
			info.setUsername(et_name_worker.getText().toString());
			info.setPhonenum(et_phone_worker.getText().toString());
			info.setStat("1");

			// The network check comes after the entity is built, so nothing is sent when offline,
			// and the dialog stays open with its input.
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("网络不可用");
				return;
			}
			showDefaultProgress();
			WorkerAddOneFriendNet net = new WorkerAddOneFriendNet(info, "1",
					this);
			CommonTools.ThreadPool(net);
			// The dialog closes as soon as the request is queued; if the add fails, the callback
			// only shows the server message.
			WDialog.dismiss();

			break;
		// All five fields are required, checked in the order name, phone, salary, normal hours,
		// overtime. The first empty one ends the handler.
		case R.id.tv_save: {// 保存信息
			if (TextUtils.isEmpty(et_name_leader.getText())) {
				application.showMsg("请输入姓名");
				return;
			}
			if (TextUtils.isEmpty(et_phone_leader.getText())) {
				application.showMsg("请输入电话");
				return;
			}
			if (TextUtils.isEmpty(et_oneday_salary.getText())) {
				application.showMsg("请填写每天工资");
				return;
			}
			if (TextUtils.isEmpty(tv_chose_normal_workhour.getText()
					.toString())) {
				application.showMsg("请选择正常上班时间");
				return;
			}
			if (TextUtils.isEmpty(tv_chose_overduty_workhour.getText()
					.toString())) {
				application.showMsg("请选择加班标准");
				return;
			}

			FriendInfoTemp leader_info = new FriendInfoTemp();
			leader_info.setUsername(et_name_leader.getText().toString());
			leader_info.setPhonenum(et_phone_leader.getText().toString());
			leader_info.setDaily_salary(et_oneday_salary.getText().toString());
			leader_info.setDaily_worktime(tv_chose_normal_workhour.getText()
					.toString());
			leader_info.setOvertime_standard(tv_chose_overduty_workhour
					.getText().toString());
			leader_info.setStat("1");

			showDefaultProgress();
			// "2" is the code the non-"1" role sends, matching httpgetfriendlist.
			WorkerAddOneFriendNet net1 = new WorkerAddOneFriendNet(leader_info,
					"2", this);
			CommonTools.ThreadPool(net1);
		}
			break;
		case R.id.li_chose_normal_workhour: {// 每天工作多少小时
			// Tag 0 tells onGridItemClick to write the chosen value into the normal-hours field.
			gv_dialog.setTag(0);
			gv_dialog.setDefaultSelecteItem(tv_chose_normal_workhour.getText()
					.toString());
			gv_dialog.setTitleMain("每天规定上班几小时");
			gv_dialog.setTitleMore("");
			List<String> list_normal_workhour = new ArrayList<String>();
			// Builds 0.5 * i for i from 14 to 28: fifteen values from "7.0" to "14.0" in steps of
			// half an hour, as String.valueOf(double) formats them.
			for (int i = 14; i < 29; i++) {
				list_normal_workhour.add(String.valueOf(0.5 * i));
			}
			gv_dialog.setList(list_normal_workhour);
			gv_dialog.show();
		}
			break;
		case R.id.li_chose_overduty_workhour: {// 加班标准
			// Tag 1 routes the choice to the overtime field.
			gv_dialog.setTag(1);
			gv_dialog.setDefaultSelecteItem(tv_chose_overduty_workhour
					.getText().toString());
			gv_dialog.setTitleMain("加班多少小时算一天?");
			gv_dialog.setTitleMore("");
			List<String> list_verduty_workhour = new ArrayList<String>();
			// Builds twenty-three values, "3.0" up to "14.0" in half-hour steps.
			for (int i = 6; i < 29; i++) {
				list_verduty_workhour.add(String.valueOf(0.5 * i));
			}
			gv_dialog.setList(list_verduty_workhour);
			gv_dialog.show();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onGridItemClick(int position, String content, int tag) {
		// The tag set before show decides which text view gets the chosen value; any other tag
		// does nothing and leaves the grid open.
		switch (tag) {
		case 0:
			tv_chose_normal_workhour.setText(content);
			gv_dialog.dismiss();
			break;
		case 1:
			tv_chose_overduty_workhour.setText(content);
			gv_dialog.dismiss();
			break;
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
		// Filtering runs on each keystroke in the search box.
		filterData(s.toString());
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Asks the adapter for the first row of the touched letter's section; -1 means no row
		// under that letter, and the list stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			sortListView.setSelection(position);
		}
	}

	@Override
	public void AddFriend(FriendInfoTemp info) {
		// A tapped contact opens the same dialog as manual entry, with name and phone filled in.
		// Spaces are stripped from the number, so "138 0000 0000" becomes "13800000000".
		if (Utils.getRole().equals("1")) {
			et_name_worker.setText(info.getUsername());
			et_phone_worker.setText(info.getPhonenum().replace(" ", ""));
			WDialog.show();
		} else {
			et_name_leader.setText(info.getUsername());
			et_phone_leader.setText(info.getPhonenum().replace(" ", ""));
			et_oneday_salary.setText("");
			tv_chose_normal_workhour.setText("");
			tv_chose_overduty_workhour.setText("");
			LDialog.show();
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {

		dismissProgress();

		// This branch handles the add request result, shown for either status. Only status "0"
		// closes both dialogs and triggers a friend-list refresh.
		if (cmdType == 16385) {//手动添加好友
			WorkerAddOneFriendNet net = (WorkerAddOneFriendNet) object;
			application.showMsg(net.getMsg());

			if (net.getStatus().equals("0")) {
				LDialog.dismiss();
				WDialog.dismiss();
				httpgetfriendlist();
			}
		} else if (cmdType == 16386) {//获取好友列表
			GetFriendListNet net = (GetFriendListNet) object;
			if (net.getStatus().equals("0")) {
				
				// Read before the list is replaced, so it counts the friends the screen showed
				// before this refresh.
				int oldSize = friendlist.size();
				
				friendlist = net.getFriendList();
				// The table is cleared before inserting, so the stored friends end up exactly
				// matching the server response.
				database.deleteAll(FriendInfoTemp.class);
				database.insertAll(friendlist);
				initdata();
				
				// The second guide shows only when the list goes from empty to exactly one friend,
				// as after adding a first friend. A jump from 0 to 2 shows nothing.
				if(oldSize == 0 && friendlist.size() == 1){
					DialogGuidePic dialog = new DialogGuidePic(mContext);
					dialog.setImageViewGuide(R.drawable.guide_phonecontacts_2);
					dialog.show();
				}

			} else {
				application.showMsg(net.getMsg());
			}

		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// Any transport error closes the progress indicator and shows a single generic message,
		// whichever request failed.
		dismissProgress();
		application.showMsg("请求失败");
	}

	@Override
	public void onDateInfo(CalenderInfoEntity entity, int mIntType) {
	}

}
