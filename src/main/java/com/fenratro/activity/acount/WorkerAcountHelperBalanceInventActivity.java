/*
 * Lets the user invite a friend to reconcile their point-work records, and shows the user's own
 * work totals with that friend. onCreate reads the friend from the intent, builds a phone-entry
 * dialog, requests the totals and sets the role pictures. Every network reply comes back through
 * onInterfaceActionComplete, and the command type tells the replies apart. An invitation is sent
 * only when the friend's phone number is 11 characters long once spaces are removed. Otherwise the
 * dialog collects the number, EditOneFriendNet saves it, and the success reply to that save sends
 * the invitation.
 */
package com.fenratro.activity.acount;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.network.BaseNet;
import com.fenratro.network.EditOneFriendNet;
import com.fenratro.network.GetTotalDetailCountNet;
import com.fenratro.network.InventBanlanceNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.Utils;

/**
 * 我点工，对方记账，对账逻辑
 */
public class WorkerAcountHelperBalanceInventActivity extends BaseActivity
		implements View.OnClickListener, BaseNet.InterfaceCallback {

	/**
	 * 全局变量
	 */
	FriendInfoTemp friend;//好友的信息，从上个页面传过来
	DBExecutor database;
	Dialog dialog;

	/**
	 * 控件
	 */
	//头部加班工资
	TextView tv_mysalary, tv_myoverwork, tv_mywork;
	//中间部分，流程图，加好友
	ListView listview;
	TextView tv_friendname, tv_banlance_tips;
	Button btn_invent;
	//好友工人的电话
	EditText et_input;
	WorkerAcountHelperBalanceActivity.FriendAdapter adapter;
	//初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_helper_balance_invent);
		// initview must run before initdata, which writes the friend's name into tv_friendname.
		// initdata must run before initdialog, because the dialog title reads friend.
		initview();
		initdata();
		initdialog();
		addlistender();
		httpgettotaldata();
		initrole();
	}
	//初始化控件
	private void initview() {
		tv_friendname = (TextView) this.findViewById(R.id.tv_friendname);
		btn_invent = (Button) this.findViewById(R.id.btn_invent);
		tv_banlance_tips = (TextView) this.findViewById(R.id.tv_banlance_tips);
		tv_mywork = (TextView) this.findViewById(R.id.tv_mywork);
		tv_myoverwork = (TextView) this.findViewById(R.id.tv_myoverwork);
		tv_mysalary = (TextView) this.findViewById(R.id.tv_mysalary);
	}
//初始化Dialog
	private void initdialog() {
		dialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_input_content, null);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		et_input = (EditText) view.findViewById(R.id.et_input);
		title.setText("输入" + friend.getUsername() + "的电话");
		confirm.setOnClickListener(this);
		DialogUtils
				.dialogSet(dialog, mContext, Gravity.CENTER, 0.8, 1, true, false, false);
	}

	private void initdata() {
		friend = (FriendInfoTemp) getIntent().getSerializableExtra("friend");
		this.setTitle("与" + friend.getUsername() + "对账");
		tv_friendname.setText(friend.getUsername());
	}

	private void addlistender() {
		btn_invent.setOnClickListener(this);
	}
	//获取这个用户与好友的 加班小时，点工
	private void httpgettotaldata() {
		// The two branches differ only in the first argument: "1" when the role is "1", otherwise
		// "2". The reply arrives as command type 16403.
		if (Utils.getRole().equals("1")) {
			GetTotalDetailCountNet net = new GetTotalDetailCountNet("1",
					friend.getForeman_id(), this);
			CommonTools.ThreadPool(net);
		} else {
			GetTotalDetailCountNet net = new GetTotalDetailCountNet("2",
					friend.getForeman_id(), this);
			CommonTools.ThreadPool(net);
		}
	}
	//显示是工人还是工头的图片
	private void initrole() {
		ImageView img_me_role = (ImageView) this
				.findViewById(R.id.img_me_role);
		ImageView img_him_role = (ImageView) this
				.findViewById(R.id.img_him_role);
		// Role "1" puts the worker picture on the user's side and the leader picture on the
		// friend's side; any other role swaps them.
		if (Utils.getRole().equals("1")) {
			img_me_role.setImageResource(R.drawable.pic_corner_worker);
			img_him_role.setImageResource(R.drawable.pic_corner_leader);
		} else {
			img_me_role.setImageResource(R.drawable.pic_corner_leader);
			img_him_role.setImageResource(R.drawable.pic_corner_worker);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 对账逻辑，点击之前，要加入对方的电话号
		case R.id.btn_invent:
			// There is no phone number on record, so the dialog opens with an empty field.
			if (TextUtils.isEmpty(friend.getPhonenum())) {
				dialog.show();
			} else if (friend.getPhonenum().replace(" ", "").length() == 11){
				showDefaultProgress();
				InventBanlanceNet net = new InventBanlanceNet(
						friend.getForeman_id(), Utils.getRole(), this);
				CommonTools.ThreadPool(net);
			} else {
				// A number of the wrong length is put into the field, so the user can correct it
				// instead of retyping it.
				et_input.setText(friend.getPhonenum());
				dialog.show();
				application.showMsg("手机号码格式不对");
			}
			break;

		// 输入手机号点完确定后
		case R.id.confirm:
			if (TextUtils.isEmpty(et_input.getText())) {
				application.showMsg("手机号码不能为空");
			} else if (et_input.getText().toString().replace(" ", "").length() != 11) {
				application.showMsg("手机号码格式不对");
			} else { 
				// The stripped number is stored on friend before the request, so EditOneFriendNet
				// sends it and a later tap on the invite button finds it.
				friend.setPhonenum(et_input.getText().toString().replace(" ", ""));
				showDefaultProgress();
				EditOneFriendNet net = new EditOneFriendNet(friend,
						Utils.getRole(), this);
				CommonTools.ThreadPool(net);
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, final BaseNet object) {
		// Every reply ends a request, so the progress indicator shown before the request is
		// dismissed first.
		this.dismissProgress();
		if (cmdType == 28674) {
			final InventBanlanceNet net = (InventBanlanceNet) object;
			// Only status "0" changes the screen. The disabled button takes no further taps, so
			// this page cannot send the invitation again.
			if (net.getStatus().equals("0")) {
				btn_invent.setText("已邀请对账");
				btn_invent.setEnabled(false);
				btn_invent.setBackgroundResource(R.drawable.selector_wane_grey);
				tv_banlance_tips.setText("等他确认后，就能对账");
				application.showMsg(net.getMsg());
			}
		} else if (cmdType == 16387) {
			
			EditOneFriendNet net = (EditOneFriendNet) object;
			// After the number is saved, the invitation is sent at once with a new progress
			// indicator, so one confirm tap both stores the number and invites.
			if (net.getStatus().equals("0")) {
				showDefaultProgress();
				InventBanlanceNet in_net = new InventBanlanceNet(friend.getForeman_id(), Utils.getRole(), this);
				CommonTools.ThreadPool(in_net);
			} else {
				application.showMsg(net.getMsg());
			}
		} else if (cmdType == 16403) {
			GetTotalDetailCountNet net = (GetTotalDetailCountNet) object;
			// The user's totals are filled in only on status "0"; on any other status the labels
			// keep their layout text.
			if (net.getStatus().equals("0")) {
				tv_mysalary.setText(net.getUsercountinfo()
						.getBe_paid());
				tv_mywork.setText("上班:"
						+ net.getUsercountinfo().getPoint_work_days()
						+ "天");
				tv_myoverwork.setText("加班:"
						+ net.getUsercountinfo().getWork_overtime_total()
						+ "小时");
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// Any failed request, whichever one it was, clears the progress indicator and shows the
		// same generic message.
		dismissProgress();
		application.showMsg("请求失败");
	}
}
