/*
 * Records a single advance ("借支") entry: an amount, a date, a chosen contact and an optional note.
 * The entry is checked and sent through WorkerSaveEditNet on a thread pool. The reply comes back
 * through onInterfaceActionComplete or onInterfaceErrorComplete. A save starts either from the
 * lower button or from EventBus message type 48. The contact list is read from the local database
 * on every resume, and the chosen contact is kept in friendinfo until the save reads its foreman
 * id.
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
import java.util.HashMap;
import java.util.List;

public class WorkerAcountJiyibiJieFragment extends BaseFragment implements View.OnClickListener,DateDialog.DateInfo,TextWatcher,ListDialog.ListItemClick, BaseNet.InterfaceCallback{

	ViewSwitcher vsw_des,vsw_leader;
	LinearLayout li_add_des,li_add_leader,li_chose_date,li_chose_leader;
	TextView tv_chose_date,tv_chose_leader,tv_role;
	Button btn_save;
	EditText et_salary,et_des;
	DateDialog datedialog;
	DBExecutor database;
	ListDialog listdialog;
	boolean isAutoCal = false;
	/**
	 * Becomes true in onResume and stays true; together with isVisible it decides whether an
	 * EventBus save request is acted on.
	 */
	boolean isPrepared = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_acount_jiyibi_fragment_jie, container,false);
		initview(v);
		// initdialog must run before initdata, because initdata asks datedialog for today's date
		// and would fail on a null dialog otherwise.
		initdialog();
		initdata();
		addlistener();
		return v;
	}
	
	private void initview(View v){
		vsw_des = (ViewSwitcher)v.findViewById(R.id.vsw_des);
		vsw_leader = (ViewSwitcher)v.findViewById(R.id.vsw_leader);
		li_add_des = (LinearLayout)v.findViewById(R.id.li_add_des);
		li_add_leader = (LinearLayout)v.findViewById(R.id.li_add_leader);
		li_chose_date = (LinearLayout)v.findViewById(R.id.li_chose_date);
		li_chose_leader = (LinearLayout)v.findViewById(R.id.li_chose_leader);
		tv_chose_date = (TextView)v.findViewById(R.id.tv_chose_date);
		tv_chose_leader = (TextView)v.findViewById(R.id.tv_chose_leader);
		et_salary = (EditText)v.findViewById(R.id.et_salary);
		et_salary.requestFocus();//获得焦点
		et_des = (EditText)v.findViewById(R.id.et_des);
		btn_save = (Button)v.findViewById(R.id.btn_save);
		tv_role = (TextView)v.findViewById(R.id.tv_role);
		//设置角色
		if (Utils.getRole().equals("2")) {
			tv_role.setText("工人");
		}else{
			tv_role.setText("工头");
		}
		
	}
	
	private void initdata(){
		// The database handle is set here, before the first onResume calls getfriendlist, which
		// depends on it.
		database = DBExecutor.getInstance(mContext);
		CalenderInfoEntity entity = datedialog.getToday();
		// Today's date is wrapped as "今天(year-month-day)"; httpPostCount strips that wrapper again
		// before sending.
		tv_chose_date.setText("今天(" + entity.getYear() + "-" + entity.getMonth() + "-"+ entity.getDay() + ")");
	}
	
	
	@Override
	protected void onEvent(EventBusMessageEntity entity) {
		//eventbus接受消息
		super.onEvent(entity);
		// Message type 48 starts a save only after the first resume and while the fragment is
		// visible; other types are left to the base handler.
		if (isPrepared && isVisible) {
			if (entity.getType() == 48) {
				httpPostCount();
				//umeng分析
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("位置", "保存(上面)");
				MobclickAgent.onEvent(mContext, "记工点击_借支", map);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isPrepared = true;
		// Reloading on every resume lets contacts added in FriendsListActivity or
		// PhoneContactsActivity appear when the user comes back.
		getfriendlist();
	}
	
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	List<FriendInfoTemp> friendlist = new ArrayList<FriendInfoTemp>();
	/**
	 * Starts as an empty entry, so a save made before any contact is picked sends whatever foreman
	 * id an empty FriendInfoTemp returns.
	 */
	FriendInfoTemp friendinfo = new FriendInfoTemp();
	/**
	 * 获取联系人列表，并赋值
	 */
	private void getfriendlist(){
		friendlist = database.findAll(FriendInfoTemp.class);
		// A contact is picked automatically only when exactly one exists; with none or several,
		// the current label and selection stay as they were.
		if (friendlist.size() == 1) {
			tv_chose_leader.setText(friendlist.get(0).getUsername());
			friendinfo = friendlist.get(0);
		}
	}
	
	private void addlistener(){
		//设置点击事件
		li_add_des.setOnClickListener(this);
		li_add_leader.setOnClickListener(this);
		li_chose_date.setOnClickListener(this);
		li_chose_leader.setOnClickListener(this);
		et_salary.addTextChangedListener(this);
		btn_save.setOnClickListener(this);
	}
	
	
	private void initdialog(){
		datedialog = new DateDialog(mContext, this);
		listdialog = new ListDialog(mContext, this);
	}
	
	@Override
	public void onDateInfo(CalenderInfoEntity entity,int tag) {
		//date搞定
		datedialog.dismiss();
		// A picked date has no "今天(" wrapper, so the replace calls at save time change nothing.
		tv_chose_date.setText(entity.getYear() + "-" + entity.getMonth() + "-"+ entity.getDay());
	}

	@Override
	public void onListItemClick(int position, String content, int tag) {
		listdialog.dismiss();
		// The add entry sits last in the list, after every contact, so any other position maps
		// directly onto friendlist in the same order.
		if (content.contains("  +添加")) {
			toActivity(FriendsListActivity.class);
		}else{
			tv_chose_leader.setText(content);
			friendinfo = friendlist.get(position);
		}
	}

	@Override
	public void onClick(View view) {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (view.getId()) {
		case R.id.li_add_des:
			vsw_des.setDisplayedChild(1);
			map.put("位置", "添加备注");
			MobclickAgent.onEvent(mContext, "记工点击_借支", map);
			et_des.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_des, 0);
			break;
		case R.id.btn_save:
			httpPostCount();
			map.put("位置", "保存(下面)");
			MobclickAgent.onEvent(mContext, "记工点击_借支", map);
			break;
		case R.id.li_chose_date:
			datedialog.show();
			map.put("位置", "选择日期");
			MobclickAgent.onEvent(mContext, "记工点击_借支", map);
			break;
		case R.id.li_chose_leader:
			// With no saved contacts, the phone contacts screen opens instead of the picker.
			if (friendlist.size() == 0) {
				toActivity(PhoneContactsActivity.class);
			}else{
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < friendlist.size(); i++) {
						list.add(friendlist.get(i).getUsername());
					}
					//设置角色信息
					if (Utils.getRole().equals("1")) {
						list.add("  +添加工头");
						listdialog.setTitle("选择工头");
					}else{
						list.add("  +添加工人");
						listdialog.setTitle("选择工人");
					}
					
					listdialog.setList(list);
					// Marks the contact already shown in the label as checked in the dialog.
					listdialog.setCheckedText(tv_chose_leader.getText().toString());
					listdialog.show();
				}
				break;
		case R.id.li_add_leader:
			vsw_leader.setDisplayedChild(1);
			map.put("位置", "添加工头");
			MobclickAgent.onEvent(mContext, "记工点击_借支", map);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交记工
	 */
	private void httpPostCount(){
		//校验借支
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("网络不可用");
		}else if(TextUtils.isEmpty(et_salary.getText())){
			application.showMsg("请输入借支");
		}else if(TextUtils.isEmpty(tv_chose_leader.getText())){
			application.showMsg("请选择工头");
		}else if(CommonTools.toFloat(et_salary.getText().toString())==0){
			application.showMsg("借支不能为零啊");
		}else{
			CountInfoEntity countinfoentity = new CountInfoEntity();
			//初始化数据模型
			countinfoentity.setWage(et_salary.getText().toString()); //设置借支
			// For example, "今天(year-month-day)" becomes "year-month-day".
			countinfoentity.setStarttime(tv_chose_date.getText().toString().replace("今天(", "").replace(")", "")); //设置时间
			// Type "5" is fixed for every entry saved from this form.
			countinfoentity.setWork_type("5"); //设置信息类型
			countinfoentity.setForeman_id(friendinfo.getForeman_id()); //工头ID
			countinfoentity.setDescription(et_des.getText().toString()); //设置备注
			
			// Both network callbacks dismiss this progress display when the fragment is still
			// added.
			showDefaultProgress();
			// The role travels as the second argument; any role other than "1" is sent as "2".
			if (Utils.getRole().equals("1")) {
				WorkerSaveEditNet net = new WorkerSaveEditNet(countinfoentity,"1",WorkerAcountJiyibiJieFragment.this);
				CommonTools.ThreadPool(net);
			}else{
				WorkerSaveEditNet net = new WorkerSaveEditNet(countinfoentity,"2",WorkerAcountJiyibiJieFragment.this);
				CommonTools.ThreadPool(net);
			}
		}
	}
	
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text size is 40sp while the amount has text and falls back to 20sp when it is emptied.
		if (!TextUtils.isEmpty(et_salary.getText())) {
			et_salary.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
		}else{
			et_salary.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// The reply may arrive after the fragment has been detached, so the method returns before
		// touching views or the application.
		if (!isAdded())
			return;
		dismissProgress();
		// Only command 16388 is handled. Status "0" broadcasts message type 18; any other status
		// shows the server's message.
		if (cmdType == 16388) {
			WorkerSaveEditNet net = (WorkerSaveEditNet)object;
			if (net.getStatus().equals("0")) {
				//保存成功，eventbus通知面板
				EventBusMessageEntity entity = new EventBusMessageEntity();
				entity.setType(18);
				EventBus.getDefault().post(entity);
			}else{
				application.showMsg(net.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		if (!isAdded())
			return;
		dismissProgress();
		// Every error, whatever its cause, shows the same generic failure message.
		application.showMsg("请求失败");
	}

}
