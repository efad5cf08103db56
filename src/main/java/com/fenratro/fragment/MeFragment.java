/*
 * Shows the signed-in user's avatar, name and phone from shared preferences and sends taps on its
 * rows to other screens. onCreateView binds the views, registers this fragment as their click
 * listener and builds the avatar image options. onStart and event type 3 refresh the header
 * through initData, while event type 1 resets it through clearData. Rows that need a login send
 * logged-out users to ChooseActionActivity instead. The user guide row starts a QQ OAuth flow
 * through the Umeng social SDK and, once it completes, asks that platform for user info.
 */
package com.fenratro.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.fenratro.activity.me.BackFeedActivity;
import com.fenratro.activity.me.CompanyIdentificationActivity;
import com.fenratro.activity.me.InventFriendActivity;
import com.fenratro.activity.me.MyDataBaseActivity;
import com.fenratro.activity.me.PersonIdentificationActivity;
import com.fenratro.activity.me.SetActivity;
import com.fenratro.activity.other.ChooseActionActivity;
import com.fenratro.activity.other.ChooseRoleActivity;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import java.util.Map;
import java.util.Set;

/**
 * One onClick serves every row, told apart by view id; the BaseNet callbacks are implemented
 * empty.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, BaseNet.InterfaceCallback {

	private TextView tvMyAuth;
	private TextView tvInvFriendDownLoad;
	private TextView tvFeedBack;
	private TextView tvMyChooseRole;
	private TextView tvMyMsg;
	private TextView tvMyname;
	private TextView tvMycount;
	private TextView tvSet;
	private TextView tvUserGuide;
	private ImageView imgMyPhoto;
	private RelativeLayout re_mydata;
	private DisplayImageOptions options;
	/**
	 * Set only in the tvUserGuide branch of onClick. getUserInfo reads it and is only reached from
	 * that branch's auth callback, so it is assigned by then.
	 */
	UMSocialService mController;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_me, container, false);
		initView(v);
		addListener();
		// Built after the views are bound but before onStart, so initData always finds these
		// options ready. If the stored URI is null or empty, or loading fails, default_header is
		// shown, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageOnLoading(R.drawable.default_header)
		.showImageForEmptyUri(R.drawable.default_header)
		.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
		.displayer(new FadeInBitmapDisplayer(200))
		.cacheOnDisk(true).build();
		return v;
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the fragment becomes visible, so profile edits made on other screens
		// show up when the user returns.
		initData();
	}
	
	
	
	/* 接收事件消息：类型1 用户已退出登录，清空数据；类型3 刷新用户数据 */
	@Override
	protected void onEvent(EventBusMessageEntity entity) {
		super.onEvent(entity);
		if (1 == entity.getType()) {
			clearData();
		}else if(3 == entity.getType()){
			initData();
		}
	}
	
	
	
	/**
     * 初始化页面数据，设置控件的显示
     * */
    private void initData()
    {
    	// The avatar loads before the login check, so it updates in both states.
    	application.mImageLoader.displayImage(SharedUtils.getInstance().readString("profile_pic"),
				imgMyPhoto, options);
    	// The name and phone are read only for a logged-in user; otherwise the count line is
    	// hidden rather than left showing an old number.
    	if(Utils.isLogin()){
    		tvMyname.setText(SharedUtils.getInstance().readString("username"));
    		tvMycount.setVisibility(View.VISIBLE);
    		tvMycount.setText(SharedUtils.getInstance().readString("phone"));
    	}else{
    		tvMyname.setText("未登录");
    		tvMycount.setVisibility(View.GONE);
    	}
    }

	/**
	 * 清空头像数据
	 */
	private void clearData() {
		// Re-reads profile_pic rather than forcing the default image, so the placeholder appears
		// only if that key is already empty or fails to load.
		application.mImageLoader.displayImage(SharedUtils.getInstance().readString("profile_pic"),
				imgMyPhoto, options);
		// The next initData call overwrites this text with its own logged-out label.
		tvMyname.setText("点击登陆");
		tvMycount.setVisibility(View.GONE);
	}



	/**
	 * Must run after initView, since these fields are null until then. tvMyMsg gets a listener but
	 * has no case in onClick, so its taps reach the default branch.
	 */
	private void addListener() {
		tvMyAuth.setOnClickListener(this);
		tvInvFriendDownLoad.setOnClickListener(this);
		tvFeedBack.setOnClickListener(this);
		tvSet.setOnClickListener(this);
		tvMyChooseRole.setOnClickListener(this);
		tvMyMsg.setOnClickListener(this);
		re_mydata.setOnClickListener(this);
		tvUserGuide.setOnClickListener(this);

	}

	/**
	 * Every id here must exist in fragment_me. A missing one leaves its field null, and
	 * addListener then throws.
	 */
	private void initView(View v) {
		tvMyAuth = (TextView) v.findViewById(R.id.tvMyAuth);
		tvInvFriendDownLoad = (TextView) v.findViewById(R.id.tvInvFriendDownLoad);
		tvFeedBack = (TextView) v.findViewById(R.id.tvFeedBack);
		tvMyChooseRole = (TextView) v.findViewById(R.id.tvMyChooseRole);
		tvMyMsg = (TextView) v.findViewById(R.id.tvMyMsg);
		tvSet  = (TextView) v.findViewById(R.id.tvSet);
		re_mydata =(RelativeLayout)v.findViewById(R.id.re_my_data);
		imgMyPhoto = (ImageView) v.findViewById(R.id.img_my_photo);
		tvMycount = (TextView) v.findViewById(R.id.tv_my_count);
		tvMyname = (TextView) v.findViewById(R.id.tv_my_name);
		tvUserGuide = (TextView) v.findViewById(R.id.tvUserGuide);
	}
	
	
	
	/**
	 * Builds a fresh dialog on each call and offers two verification choices, one per row.
	 */
	private void dialogChoiceModel() {
		final View viewType = LayoutInflater.from(mContext).inflate(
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
		RelativeLayout re_item1 = (RelativeLayout)dialog.findViewById(R.id.re_item1);
		RelativeLayout re_item2 = (RelativeLayout)dialog.findViewById(R.id.re_item2);
		
		
		// Hidden rather than gone, so both rows keep the same layout space.
		img_item1.setVisibility(View.INVISIBLE);
		img_item2.setVisibility(View.INVISIBLE);
		tv_title.setText("我的认证");
		tv_item1.setText("个人认证");
		tv_item2.setText("企业认证");
		
		
		re_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentID = new Intent(getActivity(),
						PersonIdentificationActivity.class);
				getActivity().startActivity(intentID);
				// Dismissed after the launch, so closing the new screen does not bring the chooser
				// back.
				dialog.dismiss();
			}
		});
		
		re_item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentID = new Intent(getActivity(),
						CompanyIdentificationActivity.class);
				getActivity().startActivity(intentID);
				dialog.dismiss();
			}
		});
		DialogUtils.dialogSet(dialog, mContext, Gravity.CENTER, 0.8, 1.0,
						true, false, false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// This only shows a message; the switch below still runs.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			application.showMsg("没有网络");
		}
		switch (v.getId()) {
		case R.id.re_my_data:
			// If the user is logged out, the profile, auth and feedback rows all send them to
			// ChooseActionActivity.
			if(Utils.isLogin()){
				toActivity(MyDataBaseActivity.class);
			}else{
				toActivity(ChooseActionActivity.class);
			}
			
			break;
		case R.id.tvMyAuth:
			if (Utils.isLogin()) {
				dialogChoiceModel();
			} else {
				toActivity(ChooseActionActivity.class);
			}
			break;

		case R.id.tvMyChooseRole:
			Intent intents = new Intent(mContext, ChooseRoleActivity.class);
			// With CLEAR_TOP, if ChooseRoleActivity is already in the task, the activities above
			// it are finished and it is reused instead of a new copy being stacked.
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			toActivity(intents);
			break;
		
		case R.id.tvUserGuide:
			//使用QQ授权登录
			mController = UMServiceFactory
					.getUMSocialService("com.umeng.login");

			// 设置QQ SSO handler
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(),
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			// The QQ handler has to be registered with the SDK before doOauthVerify, or the QQ
			// platform is unavailable for the auth request.
			qqSsoHandler.addToSocialSDK();
			mController.doOauthVerify(mContext, SHARE_MEDIA.QQ,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA arg0) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA arg1) {

						}

						@Override
						public void onComplete(Bundle bundle,
								SHARE_MEDIA arg1) {
							// Collects each returned auth entry as key=value lines. The platform
							// passed in is then forwarded to getUserInfo.
							StringBuilder sb = new StringBuilder();
							Set<String> keySet = bundle.keySet();
							for (String key : keySet) {
								sb.append(key + "=" + bundle.get(key).toString()
										+ "\r\n");
							}
							// The profile is requested only after authorization succeeds, because
							// the platform info call needs that auth.
							getUserInfo(arg1);
						}

						@Override
						public void onCancel(SHARE_MEDIA arg0) {

						}
					});
			
			
			break;
		case R.id.tvInvFriendDownLoad:
			toActivity(InventFriendActivity.class);
			break;
		
		case R.id.tvFeedBack:
			if (Utils.isLogin()) {
				toActivity(BackFeedActivity.class);
			} else {
				toActivity(ChooseActionActivity.class);
			}
			break;
		
		case R.id.tvSet:
			toActivity(SetActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	private void getUserInfo(SHARE_MEDIA platform){
		 // Runs asynchronously and uses the controller set up in onClick.
		 mController.getPlatformInfo(getActivity(), platform, new SocializeListeners.UMDataListener() {
   		  
   		             @Override
   		             public void onStart() {
   		             }
   		 
   		             @Override
   		             public void onComplete(int status, Map<String, Object> info) {
   		                 // Only status 200 is processed; any other status leaves the callback with
   		                 // nothing done.
   		                 if(status == 200){
   		                      StringBuilder sb = new StringBuilder();
   		                     Set<String> keys = info.keySet();
   		                     for(String key : keys){
   		                        sb.append(key+"="+info.get(key).toString()+"\r\n");
   		                    }
   		                 }
   		             }
   		});
	}
	/**
	 * 请求成功
	 */
	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {

	}

	/**
	 * 请求错误
	 */
	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
	}

}
