/*
 * Shows the entry menu for the worker-accounting helper tools, with each row opening another
 * activity. initdata adapts the screen to Utils.getRole() once. onResume rereads state each time
 * the screen returns: the auto-calculation and reminder status text (SwitcherState), the red-dot
 * badge from RedDotSystem, and the "新" badges. Those "新" badges are driven by shared-preference
 * flags that onClick writes true when the reconciliation or reminder row is tapped. Most taps also
 * log a MobclickAgent event with a "位置" attribute.
 */
package com.fenratro.activity.acount;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.RedDotSystemEntity;
import com.fenratro.ui.BadgeView;
import com.fenratro.utils.RedDotSystem;
import com.fenratro.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 记工助手
 */
public class WorkerAcountHelperActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout li_auto_cal,li_friends_list,li_copy_data,li_auto_balance,li_remind;
	TextView tv_friend_manager, tv_auto_statues,tv_remind_status,tv_banlance_tips;
	/**
	 * Copy of application.getIsAutoCal(), refreshed on each SwitcherState call.
	 */
	boolean switcher_state = false;
	TextView tv_tips;
	BadgeView badgeviewreddot,badgeviewremind,badgeviewbanlance;

	ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_helper);
		initview();
		initdata();
		addlistender();
	}

	@Override
	public void onResume() {
		SwitcherState();
		super.onResume();
		showRedSystem(RedDotSystem.getInstance().getRedDotSystemEntityList());
		initNew();
	}

	private void initNew() {
		// Each badge stays visible until onClick writes its key true. onResume then hides it on
		// the next return to this screen.
		if(!application.sharedUtils.readBoolean("banlance_new")){
			badgeviewbanlance.setText("新");
			badgeviewbanlance.show();
		}else{
			badgeviewbanlance.hide();
		}
		
		if(!application.sharedUtils.readBoolean("remind_new")){
			badgeviewremind.setText("新");
			badgeviewremind.show();
		}else{
			badgeviewremind.hide();
		}
	}

	private void showRedSystem(List<RedDotSystemEntity> lists) {
		// The badge and the tip text are reset first, so entries that are no longer flagged stop
		// showing. The badge is then incremented once per entry whose dot_flag is "1", and the tip
		// text ends up holding the info of the last flagged entry.
		badgeviewreddot.hide();
		badgeviewreddot.setText("");
		tv_banlance_tips.setText("工资对账");
		for(int i=0;i<lists.size();i++){
			if(lists.get(i).getDot_flag().equals("1")){
				tv_banlance_tips.setText(lists.get(i).getMessage().getInfo());
				badgeviewreddot.increment(1);
				badgeviewreddot.show();
			}
		}
	}

	private void initdata() {
		// Role "1" shows the auto-calculation row and its tip and labels the friends row "工头管理".
		// Any other role hides both and uses "工人管理".
		if(Utils.getRole().equals("1")){
			li_auto_cal.setVisibility(View.VISIBLE);
			tv_tips.setVisibility(View.VISIBLE);
			tv_friend_manager.setText("工头管理");
		}else{
			li_auto_cal.setVisibility(View.GONE);
			tv_tips.setVisibility(View.GONE);
			tv_friend_manager.setText("工人管理");
		}
		SwitcherState();
	}

	private void addlistender() {
		li_auto_cal.setOnClickListener(this);
		li_friends_list.setOnClickListener(this);
		li_copy_data.setOnClickListener(this);
		li_auto_balance.setOnClickListener(this);
		li_remind.setOnClickListener(this);
	}

	private void initview() {
		setTitle("记工助手");

		li_auto_cal = (LinearLayout) findViewById(R.id.li_auto_cal);
		li_friends_list = (LinearLayout) findViewById(R.id.li_friends_list);
		li_copy_data = (LinearLayout) findViewById(R.id.li_copy_data);
		tv_friend_manager = (TextView) findViewById(R.id.tv_friend_manger);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_auto_statues = (TextView) findViewById(R.id.tv_auto_statues);
		li_auto_balance = (LinearLayout) findViewById(R.id.li_auto_balance);
		li_remind = (LinearLayout) findViewById(R.id.li_remind);
		tv_remind_status = (TextView) findViewById(R.id.tv_remind_status);
		tv_banlance_tips = (TextView) findViewById(R.id.tv_banlance_tips);
		
		badgeviewreddot = new BadgeView(mContext, tv_banlance_tips);
		badgeviewreddot.setBadgePosition(BadgeView.POSITION_TOP_RIGHT_INSIDE);
		badgeviewremind = new BadgeView(mContext, findViewById(R.id.tv_remind));
		badgeviewbanlance = new BadgeView(mContext, findViewById(R.id.tv_banlance));
		badgeviewbanlance.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
		badgeviewremind.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
	}

	private void SwitcherState() {
		switcher_state = application.getIsAutoCal();
		if (switcher_state) {
			tv_auto_statues.setText("打开");
			tv_tips.setText("已开启,每天只需要确认开工时间,就能一键记工");
		} else {
			tv_auto_statues.setText("关闭");
			tv_tips.setText("已关闭，每天只需要确认开工时间,就能一键记工");
		}
		
		// A saved reminder Calendar is shown as a 12-hour time. For example, 14:05 gives hour 14 >
		// 11, so "下午" and hour 2, producing "每天下午2点5分". 12:30 gives "每天下午0点30分", and 9:00 gives
		// "每天上午9点0分", because minutes are not zero-padded. Without a saved Calendar the reminder
		// reads "关闭".
		Calendar cal = application.sharedUtils.getObject("setremindtime", Calendar.class);
		if(cal == null){
			tv_remind_status.setText("关闭");
		}else{
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			String time = "每天";
			if(hour > 11){
				time += "下午";
				hour = hour - 12;
			}else{
				time += "上午";
			}
			tv_remind_status.setText(time + String.valueOf(hour) + "点" + String.valueOf(cal.get(Calendar.MINUTE))
					+ "分");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.li_auto_cal:
			toActivity(WorkerAcountHelperAutoCalSalaryActivity.class);
			break;
		case R.id.li_auto_balance:
			// The flag is written before leaving, so initNew hides the "新" badge when this screen
			// resumes.
			application.sharedUtils.writeBoolean("banlance_new", true);
			toActivity(WorkerAcountHelperBalanceActivity.class);
			HashMap<String, String> mapb = new HashMap<String, String>();
			mapb.put("位置","对账");
			MobclickAgent.onEvent(mContext, "记工助手_对账", mapb);
			break;
		case R.id.li_friends_list:
			toActivity(FriendsListActivity.class);
			HashMap<String, String> map = new HashMap<String, String>();
			// The event records the visible label, so it distinguishes the two role-specific texts
			// set in initdata.
			map.put("位置", tv_friend_manager.getText().toString());
			MobclickAgent.onEvent(mContext, "记工助手", map);
			break;
		case R.id.li_remind:
			application.sharedUtils.writeBoolean("remind_new", true);
			toActivity(WorkerAcountHelperRemindTimePickActivity.class);
			HashMap<String, String> mapa = new HashMap<String, String>();
			mapa.put("位置","提醒");
			MobclickAgent.onEvent(mContext, "记工助手_提醒", mapa);
			break;
		case R.id.li_copy_data:
			toActivity(WorkerAcountHelperCopydataActivity.class);
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("位置", "数据备份");
			MobclickAgent.onEvent(mContext, "记工助手", maps);
			break;
		}
	}
}
