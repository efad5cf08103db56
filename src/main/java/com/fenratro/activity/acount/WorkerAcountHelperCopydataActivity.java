/*
 * Backup settings screen. The toggle state is persisted under "switcher_state", and each change
 * rewrites the explanation text and logs an analytics event. Tapping the backup row starts an
 * upload and, in parallel, a fixed animation of about a second on the progress bar; the row stays
 * disabled until that animation ends. A successful upload re-fetches the last backup time, which
 * is shown with 今天 or 昨天 in place of the date when it falls on today or yesterday. The same fetch
 * also runs once on open when the network is available.
 */
package com.fenratro.activity.acount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.network.AutoBackUpGetTimeNet;
import com.fenratro.network.AutoBackUpUpLoadNet;
import com.fenratro.network.BaseNet;
import com.fenratro.network.BaseNet.InterfaceCallback;
import com.fenratro.ui.togglebutton.ToggleButton;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.SharedUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WorkerAcountHelperCopydataActivity extends BaseActivity implements
		OnClickListener, InterfaceCallback{
	TextView tv_auto_copy_data;
	ToggleButton toggleButton;
	LinearLayout li_copy_data;
	TextView tv_copy_oldtime;
	AutoBackUpGetTimeNet autoBackUpGetTimeNet;
	AutoBackUpUpLoadNet autoBackUpUpLoadNet;
	ProgressBar progressBar;
	boolean switcher_state = false;
	
	String time;
	
	/**
	 * Receives the animation ticks, with arg1 running from 0 to 1000. Tick 0 shows the bar, and
	 * ticks up to 999 set the progress. Tick 1000 shows the stored time, hides the bar and
	 * re-enables the row.
	 */
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				if(msg.arg1 == 0){
					progressBar.setVisibility(View.VISIBLE);
				}
				if(msg.arg1 != 1000){
					progressBar.setProgress(msg.arg1);
				}else{
					tv_copy_oldtime.setText(time);
					progressBar.setVisibility(View.GONE);
					li_copy_data.setClickable(true);
				}
				
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_helper_copydata);
		initview();
		initdata();
		addlistender();
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			autoBackUpGetTimeNet = new AutoBackUpGetTimeNet(this);
			CommonTools.ThreadPool(autoBackUpGetTimeNet);
		}
	}

	private void addlistender() {
		li_copy_data.setOnClickListener(this);
	}

	private void initdata() {
		progressBar.setVisibility(View.GONE);
	}

	
	private void initview() {
		setTitle("自动备份");
		li_copy_data = (LinearLayout) findViewById(R.id.li_copy_data);
		tv_auto_copy_data = (TextView) findViewById(R.id.tv_auto_copy_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_copy_oldtime = (TextView) findViewById(R.id.tv_copy_oldtime);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				SharedUtils.getInstance().writeBoolean("switcher_state",on);
				showOrhide();
			}
		});
		// The toggle is restored from the stored flag, and showOrhide is then called so the text
		// matches it even if setting the toggle does not fire the listener.
		if (SharedUtils.getInstance().readBoolean("switcher_state")) {
			toggleButton.setToggleOn();
		} else {
			toggleButton.setToggleOff();
		}
		showOrhide();
	}
	private void showOrhide() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (SharedUtils.getInstance().readBoolean(
				"switcher_state")) {
			tv_auto_copy_data.setText("自动将你的工资单加密并保存到服务器，确保每笔记账都不丢失，建议打开。");
			map.put("位置", "备份开");
			MobclickAgent.onEvent(mContext, "记工助手", map);
		} else {
			tv_auto_copy_data.setText("已关闭，现在不会将你的工资单加密保存到服务器，更换手机后数据可能会丢失，建议打开。");
			map.put("位置", "备份关");
			MobclickAgent.onEvent(mContext, "记工助手", map);
		}
	}
	
	/**
	 * Compares the first 11 characters ("yyyy-MM-dd ") of the given time with those of now and of
	 * 24 hours ago. A match on today turns the prefix into 今天, so only the clock time follows.
	 * Input shorter than 11 characters throws.
	 */
	private String DatetoShow(String old_date_str){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now_date = new Date(System.currentTimeMillis());
		Date previous_date = new Date(System.currentTimeMillis()-24*3600*1000);
		
		String now_date_str = formatter.format(now_date);
		String privous_date_str = formatter.format(previous_date);
		if (old_date_str.subSequence(0, 11).equals(now_date_str.subSequence(0, 11))) {
			old_date_str = old_date_str.replace(old_date_str.subSequence(0, 11), "今天");
		} else if (old_date_str.subSequence(0, 11).equals(privous_date_str.subSequence(0, 11))) {
			old_date_str = old_date_str.replace(old_date_str.subSequence(0, 11), "昨天");
		}
		return old_date_str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_copy_data:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("位置", "立即备份");
			MobclickAgent.onEvent(mContext, "记工助手", map);
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				autoBackUpUpLoadNet = new AutoBackUpUpLoadNet(this);
				CommonTools.ThreadPool(autoBackUpUpLoadNet);
				// Re-enabled only by the final animation message, not by the upload response.
				li_copy_data.setClickable(false);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Sends 1001 messages about 1 ms apart, so the bar takes at least a second
						// whatever the upload does.
						for (int i=0;i<=1000;i++){
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} 
							Message message = new Message();
							message.what = 0;
							message.arg1 = i;
							handler.sendMessage(message);
						}
						
						
					}
				}).start();
			} else {
				application.showMsg("网络不可用");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet baseNet) {
		if (cmdType == 24580) {
			autoBackUpUpLoadNet = (AutoBackUpUpLoadNet) baseNet;
			if (autoBackUpUpLoadNet.getStatus().equals("0")) {
				autoBackUpGetTimeNet = new AutoBackUpGetTimeNet(this);
				CommonTools.ThreadPool(autoBackUpGetTimeNet);
			}
		}else if (cmdType == 24579) {
			autoBackUpGetTimeNet = (AutoBackUpGetTimeNet) baseNet;
			// A time of "-1" is treated as no backup yet and leaves the label unchanged. While the
			// row is disabled, the time is only stored, and the handler shows it when the
			// animation finishes.
			if(autoBackUpGetTimeNet.getStatus().equals("0") && !autoBackUpGetTimeNet.getTime().equals("-1")){
				time = DatetoShow(autoBackUpGetTimeNet.getTime());
				if (li_copy_data.isClickable()){
					tv_copy_oldtime.setText(time);
				}else {
					time = DatetoShow(autoBackUpGetTimeNet.getTime());
				}
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// A failed request only shows a message; the progress animation and the row's clickable
		// state carry on unchanged.
		Log.d("Error", "it is error");
		application.showMsg("请求失败");
	}
}
