/*
 * Login screen. The form is prefilled with the stored phone and password, and the button turns
 * active only when both fields have text. A login request runs on the thread pool and its reply
 * comes back through onInterfaceActionComplete. On success the session is stored, an EventBus
 * type-3 event is posted, home opens, the role setting is pushed and this screen finishes. On
 * failure a MessageDialog is shown, and its tag tells OnMessageDialogClick what to do; only tag 1
 * opens registration.
 */
package com.fenratro.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.PersonalDataEntity;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.LoginNet;
import com.fenratro.network.UserUpdateConfigNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback, MessageDialog.MessageDialogClick {
    private EditText etAccount, etPwd;
    /**
     * The password from the click, kept because the success reply does not contain it and the
     * handler stores it.
     */
    private String pwd;
    private TextView forgetPwd, toRegister;
    private Button btnLogin;
    private TextView tv_tip_password, tv_tip_phone;
    private View view_line1, view_line2;
    /**
     * Shows child 0 while both fields are empty and child 1 once either field has text.
     */
    ViewSwitcher viewswitcher;
    /**
     * Tags in use: 1 for an unregistered number, 2 for no network, 3 for another failure. Only tag
     * 1 leads anywhere when clicked.
     */
    MessageDialog messagedialog;
    ImageView iv_login_toregister, iv_login_forget_pwd;
    private boolean isFromLaunchaPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        // Read before initView, because initView uses it to pick the title visibility.
        isFromLaunchaPage = getIntent().getBooleanExtra("isFromLaunchaPage", false);
        initView(); // 初始化界面
        addlistener();
        initdialog();
        // Called after the prefill so the first state matches the stored phone and password.
        ShowOrHideButton();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after returning from registration or
        // password recovery.
        getWindow().setSoftInputMode(
                  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    private void initdialog() {
        messagedialog = new MessageDialog(mContext, LoginActivity.this);
    }
    
    @SuppressWarnings("deprecation")
    private void initView() {
        // When opened from the launch page, GONE is passed for the first title element as well.
        if (!isFromLaunchaPage) {
            hideOrShowView(0, 0, View.GONE); // 标题
        }else{
            hideOrShowView(View.GONE, 0, View.GONE); // 标题
        }
        
        setTitle(getString(R.string.login));
        etAccount = (EditText) findViewById(R.id.login_account_et);
        etPwd = (EditText) findViewById(R.id.login_password_pwd);
        forgetPwd = (TextView) findViewById(R.id.login_forget_pwd);
        btnLogin = (Button) findViewById(R.id.login_btn_login);
        toRegister = (TextView) findViewById(R.id.login_toregister);
        tv_tip_password = (TextView) findViewById(R.id.tv_tip_password);
        tv_tip_phone = (TextView) findViewById(R.id.tv_tip_phone);
        view_line1 = findViewById(R.id.view_line1);
        view_line2 = findViewById(R.id.view_line2);
        viewswitcher= (ViewSwitcher) findViewById(R.id.viewSwitcher);
        iv_login_toregister= (ImageView) findViewById(R.id.iv_login_toregister);
        iv_login_forget_pwd= (ImageView) findViewById(R.id.iv_login_forget_pwd);
        forgetPwd.setOnClickListener(this);
        toRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        etAccount.requestFocus();
        // The phone is written by sendRequest and the password only after a successful login, so
        // either may be prefilled without the other.
        if (!TextUtils.isEmpty(SharedUtils.getInstance().readString("phone"))) {
            etAccount.setText(SharedUtils.getInstance().readString("phone"));
        }
        if (!TextUtils.isEmpty(SharedUtils.getInstance().readString("password"))) {
            etPwd.setText(SharedUtils.getInstance().readString("password"));
        }
        TextView right_tv=((TextView) findViewById(R.id.right_tv));
        right_tv.setOnClickListener(this);
    }
    
    private void addlistener() {
        iv_login_toregister.setOnClickListener(this);
        iv_login_forget_pwd.setOnClickListener(this);
        // Focus turns the underline blue. On blur the underline turns grey, and the tip stays dark
        // only if the field has text.
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_line2.setBackgroundColor(getResources().getColor(R.color.blue));
                    tv_tip_password.setTextColor(getResources().getColor(R.color.black_deep));
                }else{
                    view_line2.setBackgroundColor(getResources().getColor(R.color.gray));
                    if (TextUtils.isEmpty(etPwd.getText())) {
                        tv_tip_password.setTextColor(getResources().getColor(R.color.gray));
                    }else{
                        tv_tip_password.setTextColor(getResources().getColor(R.color.black_deep));
                    }
                }
            }
        });
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_line1.setBackgroundColor(getResources().getColor(R.color.blue));
                    tv_tip_phone.setTextColor(getResources().getColor(R.color.black_deep));
                }else{
                    view_line1.setBackgroundColor(getResources().getColor(R.color.gray));
                    if (TextUtils.isEmpty(etAccount.getText())) {
                        tv_tip_phone.setTextColor(getResources().getColor(R.color.gray));
                    }else{
                        tv_tip_phone.setTextColor(getResources().getColor(R.color.black_deep));
                    }
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                ShowOrHideButton();
            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                ShowOrHideButton();
                // A length of 13 fits a phone number typed with spaces, for example "138 0013
                // 8000", so focus moves to the password. The spaces are removed when logging in.
                if (s.toString().trim().length()>=13) {
                    etPwd.requestFocus();
                }
            }
        });
        ShowOrHideButton();
    }
    
    /**
     * Three states: both fields empty shows child 0; one field filled shows a grey, non-clickable
     * button; both filled shows a blue, clickable button. The second check overrides the first
     * branch.
     */
    private void ShowOrHideButton() {
        if (TextUtils.isEmpty(etAccount.getText())&&TextUtils.isEmpty(etPwd.getText())) {
            viewswitcher.setDisplayedChild(0);
        }else{
            btnLogin.setBackgroundResource(R.drawable.selector_wane_grey);
            btnLogin.setVisibility(View.VISIBLE);
            btnLogin.setClickable(false);
            viewswitcher.setDisplayedChild(1);
        }
        if (!TextUtils.isEmpty(etAccount.getText()) && !TextUtils.isEmpty(etPwd.getText()) ) {
            btnLogin.setBackgroundResource(R.drawable.selector_click_btn_blue);
            btnLogin.setVisibility(View.VISIBLE);
            btnLogin.setClickable(true);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_toregister:
            case R.id.login_toregister:
                if (!TextUtils.isEmpty(etAccount.getText())) {
                    Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                    i.putExtra("phone", etAccount.getText().toString());
                    toActivity(i);
                }else{
                    toActivity(RegisterActivity.class);
                }
                break;
            case R.id.iv_login_forget_pwd:
            case R.id.login_forget_pwd:
                toActivity(FindPasswordActivity.class);
                break;
            case R.id.login_btn_login:
                // Every space is removed, so a number typed with spaces is sent as plain digits.
                String account = etAccount.getText().toString().replace(" ", "");
                if (account == null || account.length() == 0) {
                    application.showMsg("账号不能为空");
                    return;
                }
                // Trimmed, and this trimmed value is what the success handler stores.
                pwd = etPwd.getText().toString().trim();
                if (pwd == null || pwd.length() == 0) {
                    application.showMsg("密码不能为空");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    application.showMsg("没有网络");
                    return;
                }
                sendRequest(account, pwd);
                break;
                
            case R.id.right_tv:
                // Goes home without logging in and closes the login screen.
                Intent intent=new Intent(this,HomeActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            default:
                break;
        }
    }
    
    /**
     * 请求登陆接口
     *
     * @param account
     * @param pwd
     */
    public void sendRequest(String account, String pwd) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            messagedialog.setMainMessage("登录失败");
            messagedialog.setDetailMessage("网络不可用");
            messagedialog.setMainImage(getResources().getDrawable(R.drawable.pic_wrong));
            messagedialog.setTag(2);
            messagedialog.setLeft("确定");
            messagedialog.show();
        }
        // The phone is stored before the reply arrives, so it is kept and prefilled even when the
        // login fails.
        SharedUtils.getInstance().writeString("phone", account);
        LoginNet net = new LoginNet(account, pwd, application.getIMEI(), this);
        CommonTools.ThreadPool(net);
        showProgress("正在登陆");
    }
    
    @Override
    public void onInterfaceActionComplete(int cmdType, BaseNet object) {
        // Dismissed first, so the progress closes for every reply type.
        dismissProgress();
        if (cmdType == 4096) {
            LoginNet loginNet = (LoginNet) object;
            String status = loginNet.getStatus();
            String msg = loginNet.getMsg();
            if ("0".equals(status)) {
                PersonalDataEntity info = loginNet.getInfo();
                // These are the keys the launch page reads and its LogOut deletes.
                SharedUtils.getInstance().writeString("token", info.getTokencode());
                SharedUtils.getInstance().writeString("user_id", info.getUser_id());
                SharedUtils.getInstance().writeString("username", info.getUsername());
                SharedUtils.getInstance().writeString("profile_pic", info.getProfile_pic());
                SharedUtils.getInstance().writeString("avedesscore", info.getAvedesscore());
                SharedUtils.getInstance().writeString("password", pwd);
                if (!TextUtils.isEmpty(info.getMy_role_type())) {
                    SharedUtils.getInstance().writeString("user_role", info.getMy_role_type());
                }
                dismissProgress();
                EventBusMessageEntity evententity=new EventBusMessageEntity();
                // Type 3 is posted on the default bus for subscribers that need to react to a
                // login.
                evententity.setType(3);
                EventBus.getDefault().post(evententity);
                // Home is started before the config request goes out and before this screen
                // finishes.
                toActivity(HomeActivity.class);
                UserConfigEntity entity=new UserConfigEntity();
                // Same role mapping as the launch page: "2" stays "2" and any other role becomes
                // "1".
                if (Utils.isLogin()&&!TextUtils.isEmpty(Utils.getRole())) {
                    if (Utils.getRole().equals("2")) {
                        entity.setMy_role_type("2");
                    }else{
                        entity.setMy_role_type("1");
                    }
                    UserUpdateConfigNet net=new UserUpdateConfigNet(entity, this);
                    CommonTools.ThreadPool(net);
                }
                finishActivity();
            } else if (status.equals("-10606")) {
                messagedialog.setMainMessage("号码未注册");
                messagedialog.setMainImage(getResources().getDrawable(R.drawable.pic_wrong));
                messagedialog.setTag(1);
                messagedialog.setDetailMessage("通过手机号码快速注册,15秒钟即可体验完整功能");
                messagedialog.setRight("去注册");
                messagedialog.show();
            } else {
                messagedialog.setMainMessage("登录失败");
                messagedialog.setMainImage(getResources().getDrawable(R.drawable.pic_wrong));
                messagedialog.setTag(3);
                messagedialog.setDetailMessage(msg);
                messagedialog.setLeft("重新输入");
                messagedialog.show();
            }
        }
    }
    
    @Override
    public void onInterfaceErrorComplete(VolleyError error) {
        dismissProgress();
        if (error != null) {
            // With no error object it shows a connection error. An HTTP 500 shows a server error,
            // and anything else shows a request failure.
            if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                application.showMsg("服务器出错");
            } else {
                application.showMsg("请求失败");
            }
        } else {
            application.showMsg("连接出错");
        }
    }

    @Override
    public void OnMessageDialogClick(int tag, int dialog_position) {
        // The dialog is dismissed for every tag. Tag 1 opens registration with the account as
        // currently typed, not as it was sent.
        messagedialog.dismiss();
        if (tag==1) {
            Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
            i.putExtra("phone", etAccount.getText().toString());
            toActivity(i);
        }
    }
}
