/*
 * Hosts an entry screen where a toggle switches a non-swipeable pager between two child pages, a
 * row opens a date picker, and the date label goes out with each save request. Save requests
 * arrive as event-bus type 20 and run on a thread pool; a successful reply is re-broadcast as type
 * 18. At creation it also asks the server whether stored friend records need updating. If any
 * friend lacks salary, work-time or overtime data, it shows one of two update prompts. The static
 * nohongbao and hongbao_url fields carry that outcome to the finish dialog shown on event type 32.
 */
package com.fenratro.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.activity.acount.FriendsListActivity;
import com.fenratro.adapter.HomePageFragmentAdapter;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.DateDialog.DateInfo;
import com.fenratro.dialog.EditDialog;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.network.BaseNet;
import com.fenratro.network.BaseNet.InterfaceCallback;
import com.fenratro.network.LeaderAddDianListCountNet;
import com.fenratro.network.LeaderShouldUpDateNet;
import com.fenratro.ui.NumberView;
import com.fenratro.ui.UnScrollViewpager;
import com.fenratro.ui.togglebutton.ToggleButton;
import com.fenratro.ui.togglebutton.ToggleButton.OnToggleChanged;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeaderAcountJiyibiDianFragment extends BaseFragment implements OnClickListener,DateInfo,InterfaceCallback,OnToggleChanged{
	
	
	ToggleButton toggleButton;
	LinearLayout li_chose_date;
	TextView tv_chose_date;
	NumberView tv_salary;
	UnScrollViewpager viewpager;
	/**
	 * Set in onResume; onEvent drops every bus message until then, so events posted before the
	 * first resume are lost.
	 */
	boolean isPrepared = false;
	DateDialog datedialog;
	EditDialog editdialog;
	DBExecutor database;
	/**
	 * Exposed through the getter and setter below; onInvisible sets it to null, so readers must
	 * allow for a null list.
	 */
	List<CountInfoEntity> countinfolist = new ArrayList<CountInfoEntity>();
	LeaderAcountJiyibiDianFastModeFragment leaderfast = new LeaderAcountJiyibiDianFastModeFragment();
	LeaderAcountJiyibiDianCompleteModeFragment leadercomplete = new LeaderAcountJiyibiDianCompleteModeFragment();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_acount_jiyibi_fragment_leader_dian, container, false);
		// Order matters: initdata reads tv_chose_date from initview and datedialog from
		// initdialog, and listeners are attached only after the initial state is set.
		initview(v);
		initdialog();
		initdata();
		addlistener();
		return v;    
	}
	private void addlistener() {
		toggleButton.setOnToggleChanged(this);
		li_chose_date.setOnClickListener(this);
	}
	
	private void initdata() {
		database = DBExecutor.getInstance(mContext);
		CalenderInfoEntity entity = datedialog.getToday();
		// The label carries a today prefix in parentheses; onEvent strips it back out before
		// sending, while onDateInfo writes the bare date.
		tv_chose_date.setText("今天("+entity.getYear()+"-"+entity.getMonth()+"-"+entity.getDay()+")");
		    
		// Page order matters: onToggle selects index 0 when off and index 1 when on.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new LeaderAcountJiyibiDianFastModeFragment());
		list.add(new LeaderAcountJiyibiDianCompleteModeFragment());
		HomePageFragmentAdapter adapter = new  HomePageFragmentAdapter(getChildFragmentManager(), list);
		viewpager.setAdapter(adapter);
		
		// The reply is handled in the 24581 branch of onInterfaceActionComplete, which casts the
		// result to this request type.
		LeaderShouldUpDateNet leaderShouldUpDateNet = new LeaderShouldUpDateNet(this);
		CommonTools.ThreadPool(leaderShouldUpDateNet);
		
		viewpager.setCurrentItem(0);
		// The toggle listener is registered only afterwards in addlistener, so this initial reset
		// does not go through onToggle or log an analytics event.
		toggleButton.setToggleOff();
	}
	

	private void initdialog() {
		datedialog = new DateDialog(mContext, this);
	}
	private void initview(View v) {
		toggleButton = (ToggleButton) v.findViewById(R.id.toggleButton);
		li_chose_date = (LinearLayout) v.findViewById(R.id.li_chose_date);
		tv_chose_date = (TextView) v.findViewById(R.id.tv_chose_date);
		viewpager = (UnScrollViewpager) v.findViewById(R.id.viewpager);
	}
	
	/**
	 * Non-cancelable prompt whose only way out is the button, which opens the friends list with
	 * isUpData set to true; used when should_update is "2".
	 */
	private void showhongbaodialog(){
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.temp_dialog_update_info_with_hongbao, null);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		Button btn_next = (Button) dialog.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, FriendsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isUpData", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		DialogUtils.dialogSet(dialog, mContext, Gravity.CENTER, 1.0, 1.0, true, true, false);
		dialog.show();
	}
	/**
	 * Same flow as showhongbaodialog with a different layout; used when should_update is "1".
	 */
	private void shownormaldialog() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.temp_dialog_update_info_normal, null);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		Button btn_next = (Button) dialog.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, FriendsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isUpData", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		DialogUtils.dialogSet(dialog, mContext, Gravity.CENTER, 1.0, 1.0, true, true, false);
		dialog.show();
	}
	
	/**
	 * Static, so the value outlives this fragment instance; it is only ever set to true, once a
	 * "1" update reply is handled.
	 */
	static Boolean nohongbao = false;
	/**
	 * Assigns the btn_next, btn_hongbao and tv_hongbao fields from this dialog's view; onEvent
	 * sets their visibility right after calling this, so that order must stay.
	 */
	private void showfinishdialog(){
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.temp_dialog_update_info_finish, null); 
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_hongbao = (Button) view.findViewById(R.id.btn_hongbao);
		tv_hongbao = (TextView) view.findViewById(R.id.tv_hongbao);
		
		btn_hongbao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// Opens the static hongbao_url with a view intent; onEvent makes this button
				// visible only when that URL is non-empty.
				Uri content_url = Uri.parse(hongbao_url);
				intent.setData(content_url);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		DialogUtils.dialogSet(dialog, mContext, Gravity.CENTER, 1.0, 1.0, true, true, false);
		dialog.show();
		
	}
	Button btn_next,btn_hongbao;
	TextView tv_hongbao;
	@Override
	public void onResume() {
		super.onResume();
		isPrepared = true;
	}
	@Override
	protected void onEvent(EventBusMessageEntity entity) {
		super.onEvent(entity);
		// Both guards must pass: isPrepared from onResume and isVisible from the base class.
		if(!isPrepared)return;
		if(!isVisible)return;
		if(entity.getType() == 20){
			showDefaultProgress();
			// The label is reduced to a bare year-month-day string: a label of the form 今天(y-m-d)
			// loses both the prefix and the closing parenthesis, while a date picked in onDateInfo
			// passes through unchanged.
			LeaderAddDianListCountNet net = new LeaderAddDianListCountNet(
					tv_chose_date.getText().toString().replace("今天(", "").replace(")", ""), "1", entity.getMsg(), "2", this);
			// Completion is handled in the 16398 branch of onInterfaceActionComplete, which
			// dismisses the progress shown above.
			CommonTools.ThreadPool(net);
		}else if(entity.getType() == 32){
			showfinishdialog();
			// The link is shown only if no "1" reply has been handled and a "2" reply stored a
			// non-empty URL; e.g. nohongbao false with an empty URL hides both views.
			if(!nohongbao && !TextUtils.isEmpty(hongbao_url)){
				btn_hongbao.setVisibility(View.VISIBLE);
				tv_hongbao.setVisibility(View.VISIBLE);
			}else{
				btn_hongbao.setVisibility(View.GONE);
				tv_hongbao.setVisibility(View.GONE);
			}
			
			
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.li_chose_date:
			datedialog.show();
			break;

		default:
			break;
		}
	}
	@Override
	public void onDateInfo(CalenderInfoEntity entity, int tag) {
		datedialog.dismiss();
		// Writes the bare date without the today prefix, so the label no longer reads as today.
		tv_chose_date.setText(new StringBuilder().append(entity.getYear()).append("-").append(entity.getMonth()).append("-").append(entity.getDay()).toString());
	}
	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// Replies can arrive after the fragment is detached; returning here avoids touching views
		// or dialogs then.
		if(!isAdded())return;
		dismissProgress();
		if(cmdType == 16398){
			LeaderAddDianListCountNet net = (LeaderAddDianListCountNet) object;
			// Status "0" means success and posts a type 18 event for other subscribers; any other
			// status shows the server message.
			if(net.getStatus().equals("0")){
				EventBusMessageEntity entity = new EventBusMessageEntity();
				entity.setType(18);
				EventBus.getDefault().post(entity);
			}else{
				application.showMsg(net.getMsg());
			}
		}
		
		if(cmdType == 24581){
			LeaderShouldUpDateNet net = (LeaderShouldUpDateNet)object;
			if(net.getStatus().equals("0")){
				boolean needtoupdata = false;
				List<FriendInfoTemp> friendlist = database.findAll(FriendInfoTemp.class);
				if(!friendlist.isEmpty()){
					// A single friend with an empty daily salary, daily work time or overtime
					// standard sets the flag; an empty table shows no prompt at all.
					for(int i = 0;i<friendlist.size();i++){
						if(TextUtils.isEmpty(friendlist.get(i).getDaily_salary()) || TextUtils.isEmpty(friendlist.get(i).getDaily_worktime()) || TextUtils.isEmpty(friendlist.get(i).getOvertime_standard())){
							needtoupdata = true;
						}
					}
					if(needtoupdata){
						// "1" disables the link for the later finish dialog and shows the plain
						// prompt; "2" shows the link prompt and keeps its URL for the finish
						// dialog; any other value shows nothing.
						if(net.getShould_update().equals("1")){
							nohongbao = true;
							shownormaldialog();
						}else if(net.getShould_update().equals("2")){
							showhongbaodialog();
							hongbao_url = net.getHongbao_url();
						}
					}
				}
			}
		}
		
	}
	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		if(!isAdded())return;
		dismissProgress();
		// Shows a generic request-failed message; nothing is retried.
		application.showMsg("请求失败");
	}
	static String hongbao_url;
	@Override
	public void onToggle(boolean on) {
		HashMap<String, String> map=new HashMap<>();
		if (on){ 
			viewpager.setCurrentItem(1);
			map.put("位置","高级模式");
			MobclickAgent.onEvent(mContext, "记工点击_工头点工", map);
		}
		else {
			viewpager.setCurrentItem(0);
			map.put("位置","普通模式");
			MobclickAgent.onEvent(mContext, "记工点击_工头点工", map);
		}
		
	}
	public List<CountInfoEntity> getCountinfolist() {
		return countinfolist;
	}
	public void setCountinfolist(List<CountInfoEntity> countinfolist) {
		this.countinfolist = countinfolist; 
	}
	@Override
	protected void onInvisible() {
		super.onInvisible();
		// Drops the list whenever the fragment becomes invisible; getCountinfolist returns null
		// until setCountinfolist is called again.
		countinfolist = null;
	}
	
	

}
