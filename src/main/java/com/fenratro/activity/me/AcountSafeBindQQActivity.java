/*
 * Binds or replaces the user's QQ account. The button starts Umeng QQ OAuth, and on success the QQ
 * profile is fetched and saved as a QQBindEntity under "qqentity" in shared preferences. The
 * screen is then redrawn, and the QQ avatar may be sent as the profile picture through
 * ChangeUserInfoNet. That request's reply stores the returned profile_pic and username and posts
 * an EventBus message so other screens can update. refreshui decides what is shown purely from the
 * stored entity, so it is called again after each successful bind.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.QQBindEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.ChangeUserInfoNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.SharedUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AcountSafeBindQQActivity extends BaseActivity implements View.OnClickListener,BaseNet.InterfaceCallback {
	Button btn_confirm;
	ImageView img_qqheader;
	TextView tv_qqname,tv_tips;
	ViewSwitcher vsw;
	/**
	 * The initial object is replaced in refreshui by the stored one, which is null when nothing is
	 * bound.
	 */
	QQBindEntity qqentity=new QQBindEntity();
	UMSocialService mController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_qq);
		initView();
		initdata();
		addlistener();
		refreshui();
	}
	private void initView() {
		setTitle("绑定QQ");
		btn_confirm=(Button)findViewById(R.id.btn_confirm);
		img_qqheader=(ImageView)findViewById(R.id.img_qqheader);
		tv_qqname=(TextView)findViewById(R.id.tv_qqname);
		vsw=(ViewSwitcher)findViewById(R.id.vsw);
		tv_tips=(TextView)findViewById(R.id.tv_tips);
	}
	private void initdata(){
		// Must run before LogInQQ uses mController; the order in onCreate guarantees this.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	}
	private void addlistener(){
		btn_confirm.setOnClickListener(this);
	}
	/**
	 * Child 1 is the unbound view with the tip shown. Child 0 shows the bound QQ name and avatar.
	 * The button text switches between bind and change accordingly.
	 */
	private void refreshui(){
		qqentity=application.sharedUtils.getObject("qqentity", QQBindEntity.class);
		if(qqentity==null){
			vsw.setDisplayedChild(1);
			btn_confirm.setText("立即绑定QQ");
			tv_tips.setVisibility(View.VISIBLE);
		}else{
			vsw.setDisplayedChild(0);
			btn_confirm.setText("更换QQ");
			tv_qqname.setText(qqentity.getScreen_name());
			application.mImageLoader.displayImage(qqentity.getProfile_image_url(), img_qqheader);
			tv_tips.setVisibility(View.GONE);
		}
	}

	void LogInQQ() {
		// A new SSO handler is built and registered on every login attempt.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		mController.doOauthVerify(mContext, SHARE_MEDIA.QQ,new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				application.showMsg("授权错误");
			}

			@Override
			public void onComplete(Bundle values, SHARE_MEDIA platform) {
				// Final so the nested data listener can fill it. The token and openid come from
				// the auth bundle, and the name and avatar come from the later platform info.
				final QQBindEntity entity=new QQBindEntity();
				application.showMsg("授权成功");
				entity.setAccess_token(values.getString("access_token"));
				entity.setOpenid(values.getString("openid"));
				mController.getPlatformInfo(AcountSafeBindQQActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {

					}
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with non-null info saves the binding. Otherwise nothing
						// is stored and no message is shown.
						if (status == 200 && info != null) {
							entity.setProfile_image_url(info.get("profile_image_url").toString());
							entity.setScreen_name(info.get("screen_name").toString());
							application.sharedUtils.setObject("qqentity", entity);
							refreshui();
							// Name and gender are passed as null, so only the avatar URL is sent.
							httpChangeUserInfo(null, null,entity.getProfile_image_url());
						}
					}
				});



			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				application.showMsg("授权取消");
			}
		});
	}

	private void httpChangeUserInfo(String name,String gender,String profile_pic) {
		HashMap<String, String> map = new HashMap<String, String>();	
		map.put("位置", "绑定或更换qq成功");
		MobclickAgent.onEvent(mContext, "我的页面_账户", map);
		// The request goes out only when no profile_pic is stored locally, so an existing picture
		// is kept. In either case the analytics event above is logged.
		if(TextUtils.isEmpty(application.sharedUtils.readString("profile_pic"))){
			// The progress shown here is closed in both network callbacks.
			showProgress("正在保存");
			ChangeUserInfoNet net = new ChangeUserInfoNet(name, gender,null,null,null,null,null,null,null,null,null,null,null,null,null,profile_pic,this);
			CommonTools.ThreadPool(net);
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			LogInQQ();
			break;
		default:
			break;
		}
	}
	private void sendBroadcastChangeUserInfo() {
		EventBusMessageEntity entity=new EventBusMessageEntity();
		// Posted on the default EventBus with type 3; subscribers tell messages apart by this
		// type.
		entity.setType(3);
		EventBus.getDefault().post(entity);
	}


	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// Dismissed before the switch so the progress closes whatever cmdType arrives.
		dismissProgress();
		switch (cmdType) {
		case 8211:
			ChangeUserInfoNet changeUserInfoNet=(ChangeUserInfoNet)object;
			CommonTools.showShortToast(mContext, changeUserInfoNet.getMsg());
				// The profile fields are saved only when an entity came back. The broadcast is
				// sent either way.
				if(changeUserInfoNet.getPersonalDataEntity()!=null){
					SharedUtils.getInstance().writeString("profile_pic", changeUserInfoNet.getPersonalDataEntity().getProfile_pic());
					SharedUtils.getInstance().writeString("username", changeUserInfoNet.getPersonalDataEntity().getUsername());
				}
				sendBroadcastChangeUserInfo();
			break;
		default:
			break;
		}

	}
	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		dismissProgress();
		application.showMsg("请求失败");
	}
}
