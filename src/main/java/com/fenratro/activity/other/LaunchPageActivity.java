/*
 * Shows the splash screen, waits a stored number of milliseconds, then sends the user to the
 * welcome, role-choice, gesture-password or home screen. The banner image, its link and the
 * display time come from preferences written by an earlier run. Each start fetches a new banner
 * setting for the next launch, logs in again silently with the stored credentials and refreshes
 * location. Tapping the banner opens its link in a web page and sets isToWeb, so the delayed task
 * skips routing and onResume routes on return instead. Address events of type 37 are sent on as a
 * user-info update.
 */
package com.fenratro.activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenratro.activity.me.GesturePasswordActivity;
import com.fenratro.activity.me.WebviewActivity;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.PersonalDataEntity;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.ChangeUserInfoNet;
import com.fenratro.network.GetBannerImageNet;
import com.fenratro.network.LoginNet;
import com.fenratro.network.UserUpdateConfigNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

public class LaunchPageActivity extends BaseActivity implements BaseNet.InterfaceCallback {
    /**
     * Root layout: its background becomes the banner bitmap and its click opens the banner link.
     */
    LinearLayout launchpage;
    /**
     * Banner URL read once in onCreate; it was written by the banner reply of an earlier start, so
     * a new banner appears only on the next launch.
     */
    String imageurl;
    /**
     * Splash duration in milliseconds, used as the delay of the routing task.
     */
    int imageshowtime=2000;
    /**
     * Set when the banner is tapped; it stops the delayed task from routing and makes onResume do
     * the routing instead.
     */
    boolean isToWeb=false;
    /**
     * Created on the UI thread, so it posts to the main looper; onDestroy clears it.
     */
    Handler handler=new Handler();
    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avctivity_launch_page);
        setSwipeBackEnable(false);
        launchpage = (LinearLayout) findViewById(R.id.launchpage);
        imageurl = SharedUtils.getInstance().readString("imageurl");
        imageshowtime = SharedUtils.getInstance().readInt("imageshowtime");
        // A banner reply without an image writes 0, and a missing key presumably reads as 0 too;
        // both fall back to 2000 ms.
        if (imageshowtime==0) {
            imageshowtime=2000;
        }
        // With no stored URL the layout keeps the background it has from the layout file.
        if (!TextUtils.isEmpty(imageurl)) {
            LaunchImage();
        }
        // Routing runs once after imageshowtime ms, for example 2000 ms, unless the banner was
        // tapped first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isToWeb) {
                    toNextActivity();
                }
              
            }
        }, imageshowtime);
        
        launchpage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A tap does nothing when no link is stored, so a banner without a link cannot be
                // opened.
                if (!TextUtils.isEmpty(SharedUtils.getInstance().readString("linkurl"))) {
                    isToWeb=true;
                    Intent intent = new Intent(mContext,WebviewActivity.class);
                    intent.putExtra("url", SharedUtils.getInstance().readString("linkurl"));
                    intent.putExtra("isFromLaunchPage", true);
                    toActivity(intent);
                }
               
            }

        });
      
       
    }

    /**
     * Checks in order and takes the first match: first start, no role, gesture lock on, otherwise
     * home. Each branch finishes this activity, so Back never returns to the splash.
     */
    private void toNextActivity() {
                // 首次进入APP
                if (!SharedUtils.getInstance().readBoolean("firststart")) {
                    // On first start a default city is stored before the welcome screen opens.
                    SharedUtils.getInstance().writeString("city", "北京");
                    Intent intent = new Intent();
                    intent.setClass(LaunchPageActivity.this, WelcomeActivity.class);
                    toActivity(intent);
                    finishActivity();
                    // 选择角色
                } else if (Utils.getRole() == null) {
                    toActivity(ChooseRoleActivity.class);
                    finishActivity();
                } else if (SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id")+"TBGESTURE")
                    && SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id")+"TBAPPLICATION")) {
                    toActivity(GesturePasswordActivity.class);
                    finishActivity();
                } else {
                    toActivity(HomeActivity.class);
                    finishActivity();
                }
            }
    @Override
    protected void onEvent(EventBusMessageEntity entity) {
        super.onEvent(entity);
        // Type 37 carries the province and the city at list positions 0 and 1 and the full address
        // in msg; it is sent on only for a logged-in user.
        if (entity.getType()==37) {
            if (Utils.isLogin()) {
                updateUserAddr((String) entity.getList().get(0), (String) entity.getList().get(1), entity.getMsg());
            }
        }
    }

    private void updateUserAddr(String province, String city, String addrstr) {
        // Only province, city and address are set here. The reply comes back with a cmdType that
        // onInterfaceActionComplete does not handle, so it is ignored.
        ChangeUserInfoNet net = new ChangeUserInfoNet(null, null, province, city, addrstr, null, null, null, null, null, null, null, null, null, null, null, this);
        CommonTools.ThreadPool(net);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including the return from the banner's web page, so the banner
        // settings and the token refresh again.
        GetBanner();
        Login();
        application.reFreshLocation();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Back from the banner's page: route as the delay would have.
        if (isToWeb) {
            toNextActivity();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Logs in again with the stored phone and password, only when a session exists, to get a fresh
     * token. The reply is handled under cmdType 4096.
     */
    public void Login() {
        String pwd = SharedUtils.getInstance()
                .readString("password");
        String account = SharedUtils.getInstance()
                .readString("phone");
        if (Utils.isLogin()) {
            LoginNet net = new LoginNet(account, pwd, application.getIMEI(), this);
            CommonTools.ThreadPool(net);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending routing task so a destroyed splash cannot start the next screen.
        handler.removeCallbacksAndMessages(null);
    }
    
    public void GetBanner() {
        GetBannerImageNet net = new GetBannerImageNet("1",this);
        CommonTools.ThreadPool(net);
    }
    
    /**
     * Clears only the session keys. The phone and password stay, so the login screen can prefill
     * them.
     */
    public void LogOut() {
        SharedUtils.getInstance().delete("token");
        SharedUtils.getInstance().delete("username");
        SharedUtils.getInstance().delete("user_id");
        SharedUtils.getInstance().delete("profile_pic");
    }

    @Override
    public void onInterfaceActionComplete(int cmdType, BaseNet object) {
        // 4096 is handled as the login reply, because the object is cast to LoginNet.
        if (cmdType == 4096) {
            LoginNet loginNet = (LoginNet) object;
            String status = loginNet.getStatus();
            String msg = loginNet.getMsg();
            if ("0".equals(status)) {
                PersonalDataEntity info = loginNet.getInfo();
                // Only the token and the role are refreshed; the user id and the profile fields
                // kept from the last full login stay as they are.
                SharedUtils.getInstance().writeString("token", info.getTokencode());
                if (!TextUtils.isEmpty(info.getMy_role_type())) {
                    SharedUtils.getInstance().writeString("user_role", info.getMy_role_type());
                }
                UserConfigEntity entity=new UserConfigEntity();
                // Any role other than "2" is reported as "1"; for example "3" is sent as "1".
                if (Utils.isLogin()&&!TextUtils.isEmpty(Utils.getRole())) {
                    if (Utils.getRole().equals("2")) {
                        entity.setMy_role_type("2");
                    }else{
                        entity.setMy_role_type("1");
                    }
                    UserUpdateConfigNet net=new UserUpdateConfigNet(entity, this);
                    CommonTools.ThreadPool(net);
                }
            } else {
                application.showMsg(msg);
                // A rejected silent login clears the session, so later checks see the user as
                // logged out.
                LogOut();
            }
            
        }else if (cmdType == 4100) {
            GetBannerImageNet net = (GetBannerImageNet) object;
            // A null image URL or a non-"0" status resets all three keys, which turns the banner
            // off next time.
            if (net.getImageurl()!=null&&net.getStatus().equals("0")) {
                SharedUtils.getInstance().writeString("imageurl", net.getImageurl());
                SharedUtils.getInstance().writeString("linkurl", net.getLinkurl());
                SharedUtils.getInstance().writeInt("imageshowtime", net.getShowTime());
            }else{
                SharedUtils.getInstance().writeString("imageurl", "");
                SharedUtils.getInstance().writeString("linkurl", "");
                SharedUtils.getInstance().writeInt("imageshowtime", 0);
            }
        }
    }
    
    @Override
    public void onInterfaceErrorComplete(VolleyError error) {
        // Errors only dismiss the progress; the routing timer goes on regardless.
        dismissProgress();
    }
    private void LaunchImage() {
        // RGB_565 takes two bytes per pixel, half of ARGB_8888, and sampling at load time shrinks
        // large banners further.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565) // 避免OOM
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.launch) // 设置图片加载过程中显示的图片。
                .showImageForEmptyUri(R.drawable.launch) // 设置图片URL为空时的提示图片。
                .showImageOnFail(R.drawable.launch) // 设置图片加载/解码过程中错误时候显示的图片。
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .displayer(new FadeInBitmapDisplayer(200)) // 是否图片加载好后渐入的动画时间
                .cacheOnDisk(true).build();
        // Loads the bitmap without a target view. Only completion does anything, setting the
        // bitmap as the layout background; on failure or cancel the default background stays.
        application.mImageLoader.loadImage(imageurl,
                options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                    }
                    @SuppressLint("NewApi") @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        Drawable drawable = new BitmapDrawable(loadedImage);
                        if (Build.VERSION.SDK_INT >= 16) {
                            launchpage.setBackgroundDrawable(drawable) ; 
                        } else {
                            launchpage.setBackgroundDrawable(drawable) ; 
                        }
                        
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }
                );
    }
    
    
}
