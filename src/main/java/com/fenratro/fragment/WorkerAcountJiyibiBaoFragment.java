/*
 * Builds the form in onCreateView, reloads the friends stored in the local DBExecutor on every
 * resume, and takes dates from DateDialog and the friend from ListDialog through their callbacks.
 * Saving starts from the save button or from event 48. httpPostCount checks the inputs, fills a
 * CountInfoEntity and runs WorkerSaveEditNet on the thread pool, and a successful reply posts
 * event 18 on EventBus. The role read from Utils decides the labels, the prompts and the role
 * value sent with the request.
 */
package com.fenratro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.fenratro.activity.acount.FriendsListActivity;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.ListDialog;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.network.BaseNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Records one 包工 entry: amount, start and end date, the friend and a note. It is saved through
 * WorkerSaveEditNet with work type "2".
 */
public class WorkerAcountJiyibiBaoFragment extends BaseFragment implements View.OnClickListener,
		DateDialog.DateInfo, ListDialog.ListItemClick, BaseNet.InterfaceCallback {

	LinearLayout li_chose_date, li_chose_date_end, li_chose_leader;
	TextView tv_chose_date, tv_chose_date_end, tv_chose_leader, tv_role;
	EditText et_salary, et_des;
	Button btn_save;
	DateDialog datedialog;
	ListDialog listdialog;
	DBExecutor database;
	/**
	 * Set in onResume and never cleared here, so event 48 is ignored until the page has resumed at
	 * least once.
	 */
	boolean isPrepared = false;
	List<FriendInfoTemp> friendlist = new ArrayList<FriendInfoTemp>();
	/**
	 * This is the friend sent with a save. It starts as an empty FriendInfoTemp and is replaced by
	 * the automatic pick in getfriendlist or by a choice in the list dialog.
	 */
	FriendInfoTemp friendinfo = new FriendInfoTemp();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_acount_jiyibi_fragment_bao, container, false);
		initview(v);
		initdialog();
		// initdata reads today's date from datedialog, so initdialog must run first.
		initdata();
		addlistener();
		return v;
	}

	private void initview(View v) {
		li_chose_date = (LinearLayout) v.findViewById(R.id.li_chose_date);
		li_chose_date_end = (LinearLayout) v.findViewById(R.id.li_chose_date_end);
		li_chose_leader = (LinearLayout) v.findViewById(R.id.li_chose_leader);
		tv_chose_date = (TextView) v.findViewById(R.id.tv_chose_date);
		tv_chose_date_end = (TextView) v.findViewById(R.id.tv_chose_date_end);
		tv_chose_leader = (TextView) v.findViewById(R.id.tv_chose_leader);
		tv_role = (TextView) v.findViewById(R.id.tv_role);
		et_salary = (EditText) v.findViewById(R.id.et_salary);
		et_des = (EditText) v.findViewById(R.id.et_des);
		btn_save = (Button) v.findViewById(R.id.btn_save);
		// Role "2" gets one label and any other role, "1" included, gets the other.
		if (Utils.getRole().equals("2")) {
			tv_role.setText("工人");
		} else {
			tv_role.setText("工头");
		}
	}

	private void initdialog() {
		datedialog = new DateDialog(mContext, this);
		listdialog = new ListDialog(mContext, this);
	}

	private void initdata() {
		database = DBExecutor.getInstance(mContext);
		// Both dates start as today; the "今天(...)" wrapper is stripped again before sending.
		CalenderInfoEntity entity = datedialog.getToday();
		String today = "今天(" + entity.getYear() + "-" + entity.getMonth() + "-" + entity.getDay() + ")";
		tv_chose_date.setText(today);
		tv_chose_date_end.setText(today);
	}

	private void addlistener() {
		li_chose_date.setOnClickListener(this);
		li_chose_date_end.setOnClickListener(this);
		li_chose_leader.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isPrepared = true;
		getfriendlist();
	}

	private void getfriendlist() {
		// The list is replaced as a whole on each resume, so friends stored while the user was
		// away show up on return.
		friendlist = database.findAll(FriendInfoTemp.class);
		// A single friend is chosen at once; with several the user picks one.
		if (friendlist.size() == 1) {
			tv_chose_leader.setText(friendlist.get(0).getUsername());
			friendinfo = friendlist.get(0);
		}
	}

	@Override
	protected void onEvent(EventBusMessageEntity entity) {
		super.onEvent(entity);
		// Type 48 is "save from the top", handled only by the visible page.
		if (isPrepared && isVisible && entity.getType() == 48) {
			httpPostCount();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.li_chose_date:
			// The tag tells onDateInfo which field to fill: 1 is the start date and 2 is the end
			// date.
			datedialog.setTag(1);
			datedialog.show();
			break;
		case R.id.li_chose_date_end:
			datedialog.setTag(2);
			datedialog.show();
			break;
		case R.id.li_chose_leader:
			// With no stored friends, the contacts screen opens instead of an empty list.
			if (friendlist.size() == 0) {
				toActivity(PhoneContactsActivity.class);
			} else {
				// Names are added in friendlist order, so list position i is friendlist index i.
				// The add entry goes last, at position friendlist.size(), and onListItemClick
				// catches it by its text before indexing.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < friendlist.size(); i++) {
					list.add(friendlist.get(i).getUsername());
				}
				if (Utils.getRole().equals("1")) {
					list.add("  +添加工头");
					listdialog.setTitle("选择工头");
				} else {
					list.add("  +添加工人");
					listdialog.setTitle("选择工人");
				}
				listdialog.setList(list);
				// The current name is passed so the dialog can mark it as checked.
				listdialog.setCheckedText(tv_chose_leader.getText().toString());
				listdialog.show();
			}
			break;
		case R.id.btn_save:
			httpPostCount();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateInfo(CalenderInfoEntity entity, int tag) {
		datedialog.dismiss();
		// A picked date carries no "今天(" wrapper, so the stripping in httpPostCount leaves it
		// unchanged.
		String date = entity.getYear() + "-" + entity.getMonth() + "-" + entity.getDay();
		// Tag 2 fills the end field, and any other tag fills the start field.
		if (tag == 2) {
			tv_chose_date_end.setText(date);
		} else {
			tv_chose_date.setText(date);
		}
	}

	@Override
	public void onListItemClick(int position, String content, int tag) {
		listdialog.dismiss();
		// The add entry opens FriendsListActivity and leaves the chosen friend as it was.
		if (content.contains("  +添加")) {
			toActivity(FriendsListActivity.class);
		} else {
			tv_chose_leader.setText(content);
			friendinfo = friendlist.get(position);
		}
	}

	private void httpPostCount() {
		String salary = et_salary.getText().toString().trim();
		// The checks run in order (network, amount, friend, zero amount), and the first one that
		// fails shows its message and sends nothing.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("网络不可用");
		} else if (TextUtils.isEmpty(salary)) {
			application.showMsg("请输入包工金额");
		} else if (TextUtils.isEmpty(tv_chose_leader.getText())) {
			application.showMsg(Utils.getRole().equals("1") ? "请选择工头" : "请选择工人");
		} else if (CommonTools.toFloat(salary) == 0) {
			application.showMsg("包工金额不能为零啊");
		} else {
			CountInfoEntity countinfoentity = new CountInfoEntity();
			countinfoentity.setWage(salary);
			// Today's label "今天(Y-M-D)" becomes "Y-M-D", and a date picked in the dialog passes
			// through unchanged.
			countinfoentity.setStarttime(tv_chose_date.getText().toString().replace("今天(", "").replace(")", ""));
			countinfoentity.setEndtime(tv_chose_date_end.getText().toString().replace("今天(", "").replace(")", ""));
			countinfoentity.setWork_type("2");
			countinfoentity.setForeman_id(friendinfo.getForeman_id());
			countinfoentity.setFirend_name(friendinfo.getUsername());
			countinfoentity.setDescription(et_des.getText().toString());
			// This progress indicator is dismissed in both network callbacks.
			showDefaultProgress();
			// Role "1" sends "1", and every other role sends "2".
			if (Utils.getRole().equals("1")) {
				CommonTools.ThreadPool(new WorkerSaveEditNet(countinfoentity, "1", this));
			} else {
				CommonTools.ThreadPool(new WorkerSaveEditNet(countinfoentity, "2", this));
			}
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		if (!isAdded())
			return;
		// The progress indicator is dismissed before the cmdType check, so it closes whatever the
		// reply.
		dismissProgress();
		// Only replies with cmdType 16388 are handled.
		if (cmdType == 16388) {
			if ("0".equals(object.getStatus())) {
				EventBusMessageEntity entity = new EventBusMessageEntity();
				// On success, only event 18 is posted; the form keeps its values.
				entity.setType(18);
				EventBus.getDefault().post(entity);
			} else {
				application.showMsg(object.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// A late failure after detaching is dropped, and the user sees no message.
		if (!isAdded())
			return;
		dismissProgress();
		application.showMsg("请求失败");
	}
}
