/*
 * Shows one ledger entry in a form, lets the user change its date, amount and note, and saves or
 * deletes it on the server. onCreate builds the views, then the delete dialog, then fills the form
 * from the intent's entry, then wires the clicks. Save copies the form into that same entry object
 * through fillEntry and sends it. Delete asks for confirmation first. Both results come back to
 * onInterfaceActionComplete, which closes the page when the status is "0".
 */
package com.fenratro.activity.acount;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GeneralDeleteDataNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

/**
 * Edits or deletes one ledger entry: date, amount and note. The entry arrives as the
 * "countinfoentity" extra; save goes through WorkerSaveEditNet, delete through GeneralDeleteDataNet
 * with the role's table. Subclasses give the layout, the kind shown in the title and the message
 * for an empty amount.
 */
public abstract class EditAcountActivity extends BaseActivity implements View.OnClickListener,
		BaseNet.InterfaceCallback, DateDialog.DateInfo {
	LinearLayout li_chose_date;
	TextView tv_chose_date;
	EditText et_salary;
	EditText et_des;
	Button btn_save;
	TextView right;
	DateDialog datedialog;
	MessageDialog deleteDialog;
	CountInfoEntity countinfoentity;
	private final int layout;
	private final String kind;
	private final String emptyAmount;

	/**
	 * kind is appended to the friend's name in the title, so "借支" gives a title like "A▪借支".
	 * emptyAmount is the toast shown when the amount field is blank.
	 */
	protected EditAcountActivity(int layout, String kind, String emptyAmount) {
		this.layout = layout;
		this.kind = kind;
		this.emptyAmount = emptyAmount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// The order matters: initdata writes into the views that initview looks up, and
		// addlistener needs both the views and datedialog to exist.
		initview();
		initdialog();
		initdata();
		addlistener();
	}

	private void initview() {
		right = (TextView) findViewById(R.id.right_tv);
		right.setVisibility(View.VISIBLE);
		right.setText("删除");
		li_chose_date = (LinearLayout) findViewById(R.id.li_chose_date);
		tv_chose_date = (TextView) findViewById(R.id.tv_chose_date);
		et_salary = (EditText) findViewById(R.id.et_salary);
		// Allows digits with a decimal point, such as "120.5", but no sign.
		et_salary.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et_des = (EditText) findViewById(R.id.et_des);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	private void initdialog() {
		datedialog = new DateDialog(mContext, this);
		deleteDialog = new MessageDialog(mContext, new MessageDialog.MessageDialogClick() {

			@Override
			public void OnMessageDialogClick(int tag, int dialog_position) {
				// Only the right-hand button starts a delete. Any other button just falls through
				// to the dismiss below.
				if (dialog_position == MessageDialog.DIALOG_RIGHT) {
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						application.showMsg("网络不可用");
						return;
					}
					showDefaultProgress();
					// The table depends on the role: role "1" uses accounting_list, and every
					// other role uses accountingz_list.
					String table = "accountingz_list";
					if (Utils.getRole().equals("1")) {
						table = "accounting_list";
					}
					CommonTools.ThreadPool(new GeneralDeleteDataNet(countinfoentity.getId(), null, table,
							EditAcountActivity.this));
				}
				// Runs after cancel or after a delete request is started. The no-network path
				// returns earlier and leaves the dialog open.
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
		// The extra is required: the title, the form, save and delete all read countinfoentity
		// with no null check.
		countinfoentity = (CountInfoEntity) getIntent().getSerializableExtra("countinfoentity");
		setTitle(countinfoentity.getFirend_name() + "▪" + kind);
		tv_chose_date.setText(countinfoentity.getStarttime());
		et_salary.setText(countinfoentity.getWage());
		et_des.setText(countinfoentity.getDescription());
	}

	private void addlistener() {
		li_chose_date.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_chose_date:
			// Tag 1 is the start date.
			datedialog.setTag(1);
			datedialog.show();
			break;
		case R.id.btn_save:
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("网络不可用");
				return;
			}
			// The amount is trimmed, so spaces alone count as empty. Date and note are not
			// checked.
			if (TextUtils.isEmpty(et_salary.getText().toString().trim())) {
				application.showMsg(emptyAmount);
				return;
			}
			// fillEntry writes the form into countinfoentity itself before the request goes out.
			// The in-memory entry therefore keeps the edited values even if the save fails.
			fillEntry();
			showDefaultProgress();
			// Role "1" sends "1", and any other role sends "2".
			if (Utils.getRole().equals("1")) {
				CommonTools.ThreadPool(new WorkerSaveEditNet(countinfoentity, "1", this));
			} else {
				CommonTools.ThreadPool(new WorkerSaveEditNet(countinfoentity, "2", this));
			}
			break;
		case R.id.right_tv:
			deleteDialog.show();
			break;
		}
	}

	/** Copies the form into the entry before it is saved. */
	protected void fillEntry() {
		countinfoentity.setStarttime(tv_chose_date.getText().toString());
		countinfoentity.setWage(et_salary.getText().toString().trim());
		countinfoentity.setDescription(et_des.getText().toString());
	}

	/** The date field the dialog's tag stands for. */
	protected TextView dateView(int tag) {
		// The base form has a single date field, so the tag is ignored here. EditAcountBaoActivity
		// maps tag 2 to its end date.
		return tv_chose_date;
	}

	@Override
	public void onDateInfo(CalenderInfoEntity entity, int tag) {
		datedialog.dismiss();
		// Joins the dialog's year, month and day with "-" exactly as the getters return them. No
		// padding is added here.
		dateView(tag).setText(entity.getYear() + "-" + entity.getMonth() + "-" + entity.getDay());
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet net) {
		dismissProgress();
		// Save and delete results both arrive here, told apart by cmdType 20483 or 16388. Either
		// one closes the page on status "0", and the server's message is shown whatever the
		// status.
		if (cmdType == 20483 || cmdType == 16388) {
			if ("0".equals(net.getStatus())) {
				finishActivity();
			}
			application.showMsg(net.getMsg());
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// A network error only hides the progress, so the form stays as it is for another try.
		dismissProgress();
	}
}
