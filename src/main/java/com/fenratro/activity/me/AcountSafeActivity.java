/*
 * Shows the account and security screen. On each resume it fills the phone, gesture-lock and
 * QQ-binding labels from shared preferences. It then starts a UserInfoCertNet request on the
 * thread pool, and the reply comes back to this activity's callback to set the certification
 * label. Tapping any of the four rows opens the matching screen and logs one Umeng event whose
 * "位置" value names the row. The "qq_new" flag ties the QQ row click to the badge: once the click
 * writes it true, initNew hides the badge on every later resume.
 */
package com.fenratro.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.QQBindEntity;
import com.fenratro.entity.UserInfoCert;
import com.fenratro.network.BaseNet;
import com.fenratro.network.UserInfoCertNet;
import com.fenratro.ui.BadgeView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.SharedUtils;

import java.util.HashMap;

public class AcountSafeActivity extends BaseActivity implements View.OnClickListener,BaseNet.InterfaceCallback{
	private ImageView img;
	private TextView tv_gesture_password,tv_auth_status;
	private TextView tv_phone,tv_QQ_status;
	private LinearLayout li_phone,li_name_auth;
	private LinearLayout  li_qq,li_gesture_password;
	private WindowManager windowManager;
	BadgeView badgeview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		initView();
		addlistener();
	}

	/**
	 * The badge stays visible until the QQ row click writes "qq_new" as true. It runs from
	 * onResume, so the change shows as soon as the user returns. It needs initView to have built
	 * badgeview first.
	 */
	private void initNew() {
		if (!application.sharedUtils.readBoolean("qq_new")
				) {


			badgeview.setText("新");
			badgeview.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
			badgeview.show();

		}else{
			badgeview.hide();
		}
		}


	private void addlistener(){
		li_phone.setOnClickListener(this);
		li_qq.setOnClickListener(this);
		li_gesture_password.setOnClickListener(this);
		li_name_auth.setOnClickListener(this);
	}
	private void initView() {
		li_phone=(LinearLayout)findViewById(R.id.li_phone);
		li_qq=(LinearLayout)findViewById(R.id.li_qq);
		tv_QQ_status=(TextView)findViewById(R.id.tv_QQ_status);
		li_gesture_password=(LinearLayout)findViewById(R.id.li_gesture_password);
		li_name_auth=(LinearLayout)findViewById(R.id.li_name_auth);
		tv_gesture_password=(TextView)findViewById(R.id.tv_gesture_password);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		tv_auth_status=(TextView)findViewById(R.id.tv_auth_status);
		setTitle("账户与安全");
		// Placeholder text that stays if the certification request fails or its status is not "0".
		tv_auth_status.setText("未知状态");
		badgeview = new BadgeView(mContext, findViewById(R.id.tv_QQ));





	}





	/**
	 * A verifystatus of "1" or "2" is final, meaning personal or company certification. With "0",
	 * the review status picks the label: "3" is under review, "2" is rejected, and anything but
	 * "1" is uncertified. With status "1", or with any other verifystatus, the label keeps its
	 * previous text.
	 */
	private void getVerifyStatus(String verifystatus,String status){
		if("1".equals(verifystatus)){
			tv_auth_status.setText("个人认证");
		}else if("2".equals(verifystatus)){
			tv_auth_status.setText("企业认证");
		}else if("0".equals(verifystatus)){
			if("3".equals(status)){
				tv_auth_status.setText("审核中");
			}else if("2".equals(status)){
				tv_auth_status.setText("审核不通过");
			}else if("1".equals(status)){

			}else{
				tv_auth_status.setText("未认证");
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		initNew();
		// Read on every resume, so a number changed in ChangePhoneActivity shows on return.
		tv_phone.setText(CommonTools.formatPhone(SharedUtils.getInstance().readString("phone")));
		// Gesture keys are per user: user_id plus "TBGESTURE" holds the enabled flag. For example,
		// user 42 reads "42TBGESTURE".
		if(SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id")+"TBGESTURE")){
			tv_gesture_password.setText("打开");
		}else{
			tv_gesture_password.setText("关闭");
		}
		// Bound state comes only from the locally stored "qqentity" object that
		// AcountSafeBindQQActivity writes, not from the server.
		if(application.sharedUtils.getObject("qqentity", QQBindEntity.class)==null){
			tv_QQ_status.setText("未绑定");
		}else{
			tv_QQ_status.setText("已绑定");
		}

			// Sent on every resume, so the certification label refreshes after returning from the
			// identification screens. The reply arrives in onInterfaceActionComplete.
			CommonTools.ThreadPool(new UserInfoCertNet(SharedUtils.getInstance().readString("token"),SharedUtils.getInstance().readString("user_id"), this));

	}

	@Override
	public void onClick(View v) {
		// A fresh map per click. All rows share one event id and differ only by the "位置" value.
		HashMap<String, String> map = new HashMap<String, String>();	
		switch (v.getId()) {
		case R.id.li_phone:
			toActivity(ChangePhoneActivity.class);
			map.put("位置", "手机号码");
			MobclickAgent.onEvent(mContext, "我的页面_账户", map);
			break;
		case R.id.li_qq:
			// Written before navigating, so initNew hides the badge when this screen resumes.
			application.sharedUtils.writeBoolean("qq_new",true);
			toActivity(AcountSafeBindQQActivity.class);
			map.put("位置", "绑定qq");
			MobclickAgent.onEvent(mContext, "我的页面_账户", map);
			break;
		case R.id.li_gesture_password:
			// Three-way choice. With no stored pattern under user_id plus "PSWGESTURE", the guide
			// opens to create one. With a stored but disabled pattern, the open screen starts.
			// When enabled, GesturePasswordActivity starts with from=acountsafe so it can tell
			// where it was opened from.
			if(TextUtils.isEmpty(SharedUtils.getInstance().readString(SharedUtils.getInstance().readString("user_id")+"PSWGESTURE"))){
				toActivity(GestureGuide.class);
			}else{
				if(!SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id")+"TBGESTURE")){
					toActivity(GestureOpenActivity.class);
				}else{
					Intent intent=new Intent(mContext,GesturePasswordActivity.class);
					intent.putExtra("from", "acountsafe");
					toActivity(intent);
				}
			}
			map.put("位置", "手势密码");
			MobclickAgent.onEvent(mContext, "我的页面_账户", map);
			break;
		case R.id.li_name_auth:
			dialogChoiceModel();
			map.put("位置", "实名认证");
			MobclickAgent.onEvent(mContext, "我的页面_账户", map);
			break;
		}
	}
	/**
	 * Offers personal or company certification. Each item starts its own activity and then
	 * dismisses the dialog. The check icons are hidden because no current choice is marked.
	 */
	private void dialogChoiceModel() {
		View viewType = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_my_choice, null);
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(viewType);

		TextView tv_title = (TextView) dialog.findViewById(R.id.title);
		TextView tv_item1 = (TextView) dialog.findViewById(R.id.tv_item1);
		TextView tv_item2 = (TextView) dialog.findViewById(R.id.tv_item2);
		ImageView img_item1 = (ImageView) dialog.findViewById(R.id.img_item1);
		ImageView img_item2 = (ImageView) dialog.findViewById(R.id.img_item2);
		RelativeLayout re_item1 = (RelativeLayout) dialog.findViewById(R.id.re_item1);
		RelativeLayout re_item2= (RelativeLayout) dialog.findViewById(R.id.re_item2);


		img_item1.setVisibility(View.INVISIBLE);
		img_item2.setVisibility(View.INVISIBLE);
		tv_title.setText("我的认证");
		tv_item1.setText("个人认证");
		tv_item2.setText("企业认证");

		re_item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentID = new Intent(mContext, PersonIdentificationActivity.class);
				mContext.startActivity(intentID);
				dialog.dismiss();
			}
		});
		
		re_item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentID = new Intent(mContext, CompanyIdentificationActivity.class);
				mContext.startActivity(intentID);
				dialog.dismiss();				
			}
		});

		DialogUtils.dialogSet(dialog, mContext, Gravity.CENTER, 0.8, 1.0, true, false, false);
		dialog.show();

	}

	/**
	 * Stores the window manager in the field on each call and returns the default display's width
	 * in pixels. getScreenHeight works the same way for height.
	 */
	public int getScreenWidth() {
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}

	public int getScreenHeight() {
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight();
	}
	
	
	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// Only cmdType 8212 is handled, and the entity is read only when the response status is
		// "0". Any other reply leaves the label unchanged.
		switch (cmdType) {
		case 8212:
			UserInfoCertNet userInfoCertNet =(UserInfoCertNet)object;
			if("0".equals(userInfoCertNet.getStatus())){
				UserInfoCert userInfoCert=userInfoCertNet.getUserInfoCert();
				getVerifyStatus(userInfoCert.getVerifystatus(),userInfoCert.getStatus());
			}
			break;
		}
		
		
		
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {

	}
}
