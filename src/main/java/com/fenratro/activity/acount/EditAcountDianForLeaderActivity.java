/*
 * Lets a user edit or delete one hourly work record, which arrives in the intent as a serialized
 * CountInfoEntity. onCreate binds the views, builds the dialogs, fills the views from the record
 * and the local database, then registers click handlers, in that order because each step uses what
 * the one before set up. Clicks open date, hour-grid and project-list dialogs whose callbacks
 * write into the TextViews and recompute the wage from the matched friend's hourly rates. Saving
 * copies the TextViews back into the record and posts it, and deleting posts the record id. Both
 * replies reach onInterfaceActionComplete, which closes the screen on status "0".
 */
package com.fenratro.activity.acount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.GridViewDialog;
import com.fenratro.dialog.ListDialog;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.ProjectInfoEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GeneralDeleteDataNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.ui.NumberView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EditAcountDianForLeaderActivity extends BaseActivity implements View.OnClickListener,
		BaseNet.InterfaceCallback, DateDialog.DateInfo, GridViewDialog.GridViewClick, ListDialog.ListItemClick {
	LinearLayout li_chose_totay_work_hour;
	LinearLayout li_chose_totay_overduty_hour;
	LinearLayout li_add_des;
	Button btn_save;
	LinearLayout li_chose_date;
	LinearLayout li_project;
	ViewSwitcher vsw_des;
	TextView tv_chose_date;
	EditText et_des;
	TextView tv_chose_totay_work_hour;
	TextView tv_chose_totay_overduty_hour;
	TextView tv_project;
	NumberView tv_salary;
	TextView right;
	MessageDialog deleteDialog;
	DateDialog datedialog;
	GridViewDialog griddialog;
	ListDialog listdialog;
	DBExecutor database;
	/**
	 * Replaced in initdata by the intent extra; the save and delete paths both read this instance.
	 */
	CountInfoEntity countinfoentity = new CountInfoEntity();
	List<FriendInfoTemp> friendlist = new ArrayList<>();
	List<ProjectInfoEntity> projectlist = new ArrayList<>();
	/**
	 * Source of the hourly rates for wage recomputation; it stays the fresh instance created here
	 * if no stored friend shares the record's foreman_id.
	 */
	FriendInfoTemp friendinfo = new FriendInfoTemp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_acount_dian_forleader);
		initview();
		initdialog();
		initdata();
		addlistener();
	}

	private void initview() {

		setTitle("点工");
		right = (TextView) findViewById(R.id.right_tv);
		right.setVisibility(View.VISIBLE);
		right.setText("删除");
		vsw_des = (ViewSwitcher) findViewById(R.id.vsw_des);
		li_chose_date = (LinearLayout) findViewById(R.id.li_chose_date);
		li_chose_totay_overduty_hour = (LinearLayout) findViewById(R.id.li_chose_today_overduty_hour);
		li_chose_totay_work_hour = (LinearLayout) findViewById(R.id.li_chose_today_work_hour);
		li_add_des = (LinearLayout) findViewById(R.id.li_add_des);
		li_project = (LinearLayout) findViewById(R.id.li_chose_project);
		tv_chose_date = (TextView) findViewById(R.id.tv_chose_date);
		tv_chose_totay_overduty_hour = (TextView) findViewById(R.id.tv_chose_today_overduty_hour);
		tv_chose_totay_work_hour = (TextView) findViewById(R.id.tv_chose_today_work_hour);
		tv_salary = (NumberView) findViewById(R.id.tv_salary);
		tv_project = (TextView) findViewById(R.id.tv_project);
		et_des = (EditText) findViewById(R.id.et_des);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	private void initdialog() {
		datedialog = new DateDialog(mContext, this);
		listdialog = new ListDialog(mContext, this);
		griddialog = new GridViewDialog(mContext, this);
		deleteDialog = new MessageDialog(mContext, new MessageDialog.MessageDialogClick() {

			@Override
			public void OnMessageDialogClick(int tag, int dialog_position) {
				// Only the right-hand button sends the delete request; any other position just
				// dismisses the dialog.
				if (dialog_position == MessageDialog.DIALOG_RIGHT) {
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						application.showMsg("网络不可用");
						return;
					} else {
						showDefaultProgress();
						// The role from Utils picks the table: role "1" deletes from
						// accounting_list, and every other role deletes from accountingz_list.
						String table = "accountingz_list";
						if (Utils.getRole().equals("1")) {
							table = "accounting_list";
						}
						// The request runs on the CommonTools pool and reports back through
						// onInterfaceActionComplete or onInterfaceErrorComplete, both of which
						// hide the progress shown above.
						CommonTools.ThreadPool(new GeneralDeleteDataNet(countinfoentity.getId(),
								null, table, EditAcountDianForLeaderActivity.this));
					}
				}
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setMainMessage("删除");
		deleteDialog.setMainImage(getResources().getDrawable(R.drawable.pic_wrong));
		deleteDialog.setLeft("取消");
		deleteDialog.setRight("删除");
		deleteDialog.setDetailMessage("此操作不可恢复,确定删除此条信息吗?");
	}

	private void initdata() {
		database = DBExecutor.getInstance(mContext);
		friendlist = database.findAll(FriendInfoTemp.class);
		projectlist = database.findAll(ProjectInfoEntity.class);
		// The extra must be present, since every following line dereferences it.
		countinfoentity = (CountInfoEntity) getIntent().getSerializableExtra("countinfoentity");
		setTitle(countinfoentity.getFirend_name() + "▪点工");
		tv_chose_totay_overduty_hour.setText(countinfoentity.getOvertime_hours());
		tv_chose_totay_work_hour.setText(countinfoentity.getWork_hours());
		tv_salary.setText(countinfoentity.getWage());
		tv_project.setText(countinfoentity.getProject());
		tv_chose_date.setText(countinfoentity.getStarttime());
		// The switcher shows child 0 when the record has no description, and child 1, which holds
		// the editable text, otherwise.
		if (TextUtils.isEmpty(countinfoentity.getDescription())) {
			vsw_des.setDisplayedChild(0);
		} else {
			vsw_des.setDisplayedChild(1);
			et_des.setText(countinfoentity.getDescription());
		}
		// The first stored friend whose foreman_id equals the record's wins; the break stops at
		// that match.
		for (int i = 0; i < friendlist.size(); i++) {
			if (friendlist.get(i).getForeman_id().equals(countinfoentity.getForeman_id())) {
				friendinfo = friendlist.get(i);
				break;
			}
		}
	}

	private void addlistener() {
		li_chose_date.setOnClickListener(this);
		li_chose_totay_overduty_hour.setOnClickListener(this);
		li_chose_totay_work_hour.setOnClickListener(this);
		li_add_des.setOnClickListener(this);
		li_project.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up projects added in ProjectListActivity, so the next project
		// dialog and the position check in onListItemClick see the new count.
		friendlist = database.findAll(FriendInfoTemp.class);
		projectlist = database.findAll(ProjectInfoEntity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_add_des:
			vsw_des.setDisplayedChild(1);
			break;
		case R.id.li_chose_date: {
			datedialog.show();
		}
			break;
		case R.id.li_chose_today_overduty_hour: {
			String stringtv_totay_overduty_hour = tv_chose_totay_overduty_hour.getText().toString();
			if (stringtv_totay_overduty_hour.length() > 0) {
				griddialog.setDefaultSelecteItem(stringtv_totay_overduty_hour);
			}
			// Tag 1 routes the picked value to the overtime field in onGridItemClick.
			griddialog.setTag(1);
			griddialog.setColumn(4);
			griddialog.setTitleMain("今天加班小时");
			griddialog.setTitleMore("（不包含正常加班时间）");
			List<String> list_today_overduty = new ArrayList<String>();
			// 33 half-hour steps, 0.0, 0.5 up to 16.0, so zero overtime can be picked.
			for (int i = 0; i < 33; i++) {
				list_today_overduty.add(String.valueOf(i * 0.5));
			}
			griddialog.setList(list_today_overduty);
			griddialog.show();
		}
			break;

		case R.id.li_chose_today_work_hour: {
			String string_today_work_hour = tv_chose_totay_work_hour.getText().toString();
			if (string_today_work_hour.length() > 0) {
				griddialog.setDefaultSelecteItem(string_today_work_hour);
			}
			griddialog.setColumn(4);
			// Tag 0 routes the picked value to the work-hour field.
			griddialog.setTag(0);
			griddialog.setTitleMain("今天实际上班小时");
			griddialog.setTitleMore("（不包含加班时间）");
			List<String> list_today_work = new ArrayList<String>();
			// 20 entries from 0.5 to 10.0; unlike overtime, zero is not offered.
			for (int i = 1; i < 21; i++) {
				list_today_work.add(String.valueOf(i * 0.5));
			}
			griddialog.setList(list_today_work);
			griddialog.show();
		}
			break;
		case R.id.btn_save:
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("网络不可用");
				return;
			}
			// The entity takes whatever the views show, including the wage text last set by
			// onGridItemClick, so the record is changed before the request succeeds.
			countinfoentity.setWage(tv_salary.getText().toString());
			countinfoentity.setWork_hours(tv_chose_totay_work_hour.getText().toString());
			countinfoentity.setOvertime_hours(tv_chose_totay_overduty_hour.getText().toString());
			countinfoentity.setStarttime(tv_chose_date.getText().toString());
			countinfoentity.setDescription(et_des.getText().toString());
			countinfoentity.setProject(tv_project.getText().toString());
			showDefaultProgress();
			// Role "1" sends type "1" and any other role sends "2".
			if (Utils.getRole().equals("1")) {
				CommonTools.ThreadPool(new WorkerSaveEditNet(countinfoentity, "1",
						EditAcountDianForLeaderActivity.this));
			} else {
				CommonTools.ThreadPool(new WorkerSaveEditNet(countinfoentity, "2",
						EditAcountDianForLeaderActivity.this));
			}

			break;
		case R.id.li_chose_project:
			listdialog.setTitle("选择项目");
			List<String> lists = new ArrayList<>();
			// Project names come first and the add entry last, so the add entry's position equals
			// projectlist.size().
			for (int i = 0; i < projectlist.size(); i++) {
				lists.add(projectlist.get(i).getProject_name());
			}
			lists.add("+添加");
			listdialog.setList(lists);
			listdialog.setCheckedText(tv_project.getText().toString());
			listdialog.show();
			break;
		case R.id.right_tv:
			deleteDialog.show();
			break;
		}
	}

	@Override
	public void onDateInfo(CalenderInfoEntity calenderinfoentity, int tag) {
		datedialog.dismiss();
		// The parts are joined without zero padding, so month 3 and day 5 end the text as "-3-5".
		tv_chose_date.setText(new StringBuilder().append(calenderinfoentity.getYear()).append("-")
				.append(calenderinfoentity.getMonth()).append("-").append(calenderinfoentity.getDay()).toString());
	}

	@Override
	public void onGridItemClick(int position, String content, int tag) {
		griddialog.dismiss();
		switch (tag) {
		case 0:
			tv_chose_totay_work_hour.setText(content);
			break;
		case 1:
			tv_chose_totay_overduty_hour.setText(content);
			break;
		}
		// Wage is daily_salary_perhour times work hours plus overtime_salary_perhour times
		// overtime hours, with each term skipped when its field is empty. With rates 20 and 30,
		// 8.0 work hours and 2.0 overtime hours give 160 + 60 = 220.
		float total = 0;
		if (!TextUtils.isEmpty(tv_chose_totay_work_hour.getText())) {
			total += friendinfo.getDaily_salary_perhour() * (Float.valueOf(tv_chose_totay_work_hour.getText().toString()));
		}
		if (!TextUtils.isEmpty(tv_chose_totay_overduty_hour.getText())) {
			total += friendinfo.getOvertime_salary_perhour()
					* (Float.valueOf(tv_chose_totay_overduty_hour.getText().toString()));
		}
		tv_salary.showNumberWithAnimation(total);

	}

	@Override
	public void onListItemClick(int position, String content, int tag) {
		listdialog.dismiss();
		// A position equal to the project count is the appended add entry, which opens
		// ProjectListActivity instead of setting the project text.
		if (position == projectlist.size()) {
			toActivity(ProjectListActivity.class);
		} else {
			tv_project.setText(content);
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet result) {
		dismissProgress();
		// Results with 20483 are cast to GeneralDeleteDataNet and results with 16388 to
		// WorkerSaveEditNet; any other value only hides the progress.
		if (cmdType == 20483) {
			GeneralDeleteDataNet generalDeleteDataNet = (GeneralDeleteDataNet) result;
			if (generalDeleteDataNet.getStatus().equals("0")) {
				// Status "0" closes the screen, and the server message is shown either way.
				finishActivity();
			}
			application.showMsg(generalDeleteDataNet.getMsg());
		} else if (cmdType == 16388) {
			WorkerSaveEditNet workerSaveEditNet = (WorkerSaveEditNet) result;
			// As with delete, only status "0" finishes the activity, and the message is shown in
			// both cases.
			if (workerSaveEditNet.getStatus().equals("0")) {
				finishActivity();
			}
			application.showMsg(workerSaveEditNet.getMsg());
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// A Volley failure of either save or delete lands here with a fixed message, and the
		// screen stays open with the edited values.
		dismissProgress();
		application.showMsg("请求失败");
	}
}
