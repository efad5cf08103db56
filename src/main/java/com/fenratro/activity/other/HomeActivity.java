/*
 * Hosts the app's main four-tab screen: a ViewPager whose middle page depends on the user's role,
 * plus a bottom bar of four icon/label tabs kept in step with one shared page index. On creation
 * it finds the views, wires the clicks and builds the fragments, in that order. Then, for
 * logged-in users, it fetches contacts and projects into the local database and registers a push
 * alias. Red-dot counts are fetched on every resume; when the fetch returns, the counts are stored
 * and a type-64 event is posted, which comes back through onEvent to redraw the tab badges.
 * Stopping the screen copies the total count to the launcher icon badge.
 */
package com.fenratro.activity.other;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.fenratro.adapter.HomePageFragmentAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.ProjectInfoEntity;
import com.fenratro.entity.RedDotSystemEntity;
import com.fenratro.fragment.FragmentLifeV2;
import com.fenratro.fragment.MeFragment;
import com.fenratro.fragment.HomeFragment;
import com.fenratro.fragment.LeaderCareerFragment;
import com.fenratro.fragment.WorkerAcountFragment;
import com.fenratro.fragment.FenraTroFragment;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetFriendListNet;
import com.fenratro.network.GetProjectListNet;
import com.fenratro.network.GetRedDotSystemNet;
import com.fenratro.ui.BadgeView;
import com.fenratro.ui.UnScrollViewpager;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.RedDotSystem;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements
        View.OnClickListener, BaseNet.InterfaceCallback, HomeFragment.HomeFragmentInterface {
    private static final String TAG = "HomeActivity";
    public static boolean BOARD_IS_SHOWED = false;


    UnScrollViewpager viewPager;
    ArrayList<Fragment> list = new ArrayList<Fragment>();
    /**
     * Shared selection state read by updateButtonDrawable and written by onClick and
     * showViewPager; it must stay in 0..3 because it indexes tvArray directly. The start value 1
     * opens the screen on the find-work/recruit tab.
     */
    int viewPagerCurrentPageIndex = 1;//0是记工  1是找活/招人  2是生活  3是我的
    /**
     * The three arrays are parallel, and slot i in each is tab i in the same order as the pager
     * pages; setupView fills them, and each later method that touches them assumes they are
     * filled.
     */
    private LinearLayout[] rlArray = new LinearLayout[4];
    private ImageView[] ivArray = new ImageView[4];
    private TextView[] tvArray = new TextView[4];

    DBExecutor database;
    private String user_role = Utils.getRole();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_home);
        setSwipeBackEnable(false);
        //===友盟更新===
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.silentUpdate(this);

        // The order matters: setData writes to tvArray and ivArray, and addListener calls
        // setOnClickListener on every rlArray slot, so both need setupView to have run first.
        setupView();
        addListener();
        setData();

        // These two fetches and the alias registration do nothing for a logged-out user; each
        // checks Utils.isLogin itself.
        httpgetfriendlist();
        httpgetprojectlist();
        initJPushAlias();
        // Paired with unregisterMessageReceiver in onDestroy, so the receiver lives exactly as
        // long as this activity.
        registerMessageReceiver();
    }


    /**
     * Runs on every onResume and on each type-65 event. The request reports back through
     * onInterfaceActionComplete, which stores the counts and triggers the badge redraw.
     */
    private void checkRedDot() {
        if (Utils.isLogin()) {
            GetRedDotSystemNet net = new GetRedDotSystemNet(Utils.getRole(), this);
            CommonTools.ThreadPool(net);
        }
    }

    /**
     * 获取通讯录
     */
    private void httpgetfriendlist() {
        if (Utils.isLogin()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                application.showMsg("网络不可用");
            } else {
                // Role "1" asks for the "1" list; every other role asks for the "2" list. The
                // result arrives in onInterfaceActionComplete, where it replaces the cached friend
                // table.
                if (Utils.getRole().equals("1")) {
                    GetFriendListNet net = new GetFriendListNet("1", this);
                    new Thread(net).start();
                } else {
                    GetFriendListNet net = new GetFriendListNet("2", this);
                    new Thread(net).start();
                }
            }
        }
    }

    /**
     * 获取项目列表 项目名
     */
    private void httpgetprojectlist() {
        if (Utils.isLogin()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                application.showMsg("网络不可用");
            } else {
                GetProjectListNet net = new GetProjectListNet("1000", "1", "2", this);
                new Thread(net).start();
            }
        }
    }

    /**
     * JPush 设置别名
     */
    private void initJPushAlias() {
        if (Utils.isLogin()) {
            String alias = "jiguang_" + SharedUtils.getInstance().readString("user_id");
            // The alias is the stored user_id with a fixed prefix, so the push service can address
            // this user by id; no tags are passed.
            JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, mAliasCallback);
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        database = DBExecutor.getInstance(mContext);
        // Both roles get the same first, third and fourth pages; only page 1 differs, and its
        // label and icon are changed to match so the tab bar describes the page it opens.
        if (Utils.getRole().equals("1")) {
            list.add(new WorkerAcountFragment());
            //===设置工人身份===
            list.add(new FenraTroFragment());
            list.add(new FragmentLifeV2());
            list.add(new MeFragment());

            tvArray[1].setText("找活");
        } else {
            list.add(new WorkerAcountFragment());
            //====设置老板身份=======
            list.add(new LeaderCareerFragment());
            list.add(new FragmentLifeV2());
            list.add(new MeFragment());

            tvArray[1].setText("招人");
            ivArray[1].setImageDrawable(getResources().getDrawable(R.drawable.btn_leader_default));
        }

        HomePageFragmentAdapter adapter = new HomePageFragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page alive off-screen, so switching tabs does
        // not rebuild the fragments.
        viewPager.setOffscreenPageLimit(4);
        // Shows the start page and paints the tab bar to match, so the pager and the tabs agree
        // from the first frame.
        viewPager.setCurrentItem(viewPagerCurrentPageIndex);
        updateButtonDrawable();
    }

    /**
     * 监听事件
     */
    private void addListener() {
        for (LinearLayout rl : rlArray) {
            rl.setOnClickListener(this);
        }
    }

    /**
     * 获取视图
     */
    private void setupView() {
        viewPager = (UnScrollViewpager) findViewById(R.id.viewPager_home);

        tvArray[0] = (TextView) findViewById(R.id.tv_jigong);
        tvArray[1] = (TextView) findViewById(R.id.tv_job);
        tvArray[2] = (TextView) findViewById(R.id.tv_life);
        tvArray[3] = (TextView) findViewById(R.id.tv_me);

        rlArray[0] = (LinearLayout) findViewById(R.id.rl_jigong);
        rlArray[1] = (LinearLayout) findViewById(R.id.rl_job);
        rlArray[2] = (LinearLayout) findViewById(R.id.rl_life);
        rlArray[3] = (LinearLayout) findViewById(R.id.rl_me);

        ivArray[0] = (ImageView) findViewById(R.id.iv_jigong);
        ivArray[1] = (ImageView) findViewById(R.id.iv_job);
        ivArray[2] = (ImageView) findViewById(R.id.iv_life);
        ivArray[3] = (ImageView) findViewById(R.id.iv_me);

        // Each badge is attached to its tab's icon; showRedSystem fills them. These fields are
        // declared further down the class.
        badge0 = new BadgeView(this, ivArray[0]);
        badge1 = new BadgeView(this, ivArray[1]);
        badge2 = new BadgeView(this, ivArray[2]);
        badge3 = new BadgeView(this, ivArray[3]);
    }

    @Override
    public void onResume() {
        super.onResume();
        application.reFreshLocation();//刷新位置
        // Refreshing here means badge counts catch up whenever the user comes back to this screen,
        // not only on first creation.
        checkRedDot();
    }

    /**
     * 设置桌面角标
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Runs when the screen leaves view, so the launcher icon shows the same total as the
            // in-app badges. A launcher that does not support badges throws, and the error is only
            // logged.
            ShortcutBadger.applyCountOrThrow(mContext, RedDotSystem.getInstance().getAll_Number_Count(mContext));
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The index is assigned before the login checks below. Clicking the find-work/recruit or
        // life tab also clears that tab's red-dot flag ("5" or "4").
        switch (v.getId()) {
            case R.id.rl_jigong://记工

                viewPagerCurrentPageIndex = 0;

                break;
            case R.id.rl_job:
                RedDotSystem.getInstance().deleteRedDotbyDotFlag("5");//清除找活红点
                viewPagerCurrentPageIndex = 1;

                break;
            case R.id.rl_life:
                RedDotSystem.getInstance().deleteRedDotbyDotFlag("4");
                viewPagerCurrentPageIndex = 2;
                break;
            case R.id.rl_me:
                viewPagerCurrentPageIndex = 3;
                break;
        }
        // For role "2", tabs 1 and 2 need a login; for any other role only tab 2 does. A
        // logged-out tap on a gated tab opens ChooseActionActivity instead of switching pages.
        if (Utils.getRole().equals("2")) {
            if (viewPagerCurrentPageIndex == 1 || viewPagerCurrentPageIndex == 2) {
                if (Utils.isLogin()) {
                    viewPager.setCurrentItem(viewPagerCurrentPageIndex);
                    updateButtonDrawable();
                } else {
                    toActivity(ChooseActionActivity.class);

                }
            } else {
                viewPager.setCurrentItem(viewPagerCurrentPageIndex);
                updateButtonDrawable();
            }
        } else {
            if (viewPagerCurrentPageIndex == 2 && !Utils.isLogin()) {
                toActivity(ChooseActionActivity.class);
            } else {
                viewPager.setCurrentItem(viewPagerCurrentPageIndex);
                updateButtonDrawable();
            }
        }
    }

    /**
     * 更新DrawableTop
     */
    @SuppressLint("NewApi")
    private void updateButtonDrawable() {
        // The selected tab's label turns blue and all others black; then one of four icon sets is
        // applied, with role "1" using the job icon and other roles the leader icon in slot 1.
        for (int i = 0; i < tvArray.length; i++) {
            if (i == viewPagerCurrentPageIndex) {
                tvArray[i].setTextColor(getResources().getColor(
                        R.color.blue));
            } else {
                tvArray[i]
                        .setTextColor(Color.BLACK);
            }
        }

        if (viewPagerCurrentPageIndex == 0) {//记工被选中

            if (Utils.getRole().equals("1")) {
                selectTv(R.drawable.btn_count_selected, R.drawable.btn_job_default, R.drawable.btn_home_default, R.drawable.btn_me_default);
            } else {
                selectTv(R.drawable.btn_count_selected, R.drawable.btn_leader_default, R.drawable.btn_home_default, R.drawable.btn_me_default);
            }

        } else if (1 == viewPagerCurrentPageIndex) {//找活/招人被选中

            if (Utils.getRole().equals("1")) {
                selectTv(R.drawable.btn_count_default, R.drawable.btn_job_selected, R.drawable.btn_home_default, R.drawable.btn_me_default);
            } else {
                selectTv(R.drawable.btn_count_default, R.drawable.btn_leader_selected, R.drawable.btn_home_default, R.drawable.btn_me_default);
            }

        } else if (2 == viewPagerCurrentPageIndex) {//生活被选中

            if (Utils.getRole().equals("1")) {
                selectTv(R.drawable.btn_count_default, R.drawable.btn_job_default, R.drawable.btn_home_selected, R.drawable.btn_me_default);
            } else {
                selectTv(R.drawable.btn_count_default, R.drawable.btn_leader_default, R.drawable.btn_home_selected, R.drawable.btn_me_default);
            }

        } else if (3 == viewPagerCurrentPageIndex) {//我的被选中

            if (Utils.getRole().equals("1")) {
                selectTv(R.drawable.btn_count_default, R.drawable.btn_job_default, R.drawable.btn_home_default, R.drawable.btn_me_selected);
            } else {
                selectTv(R.drawable.btn_count_default, R.drawable.btn_leader_default, R.drawable.btn_home_default, R.drawable.btn_me_selected);
            }

        }
        // Sends an analytics event with the selected tab's label text, so each tab change is
        // counted under whatever text that tab shows.
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("点击位置", tvArray[viewPagerCurrentPageIndex].getText()
                .toString());
        MobclickAgent.onEvent(mContext,"主页面TAG点击", map);

    }


    /**
     * 选中改变图片方法
     *
     * @param message 账务
     * @param manager 找活/招人
     * @param job     生活
     * @param me      我的
     */
    @SuppressLint("NewApi")
    private void selectTv(int message, int manager, int job, int me) {
        // The four arguments map in order to tab slots 0..3; each call replaces all four icons, so
        // no tab keeps a stale selected image.
        ivArray[0].setImageDrawable(getResources().getDrawable(message));
        ivArray[1].setImageDrawable(getResources()
                .getDrawable(manager));
        ivArray[2].setImageDrawable(getResources()
                .getDrawable(job));
        ivArray[3].setImageDrawable(getResources().getDrawable(me));
    }

    /**
     * -返回按钮
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs two back presses within 2000 ms. For example, exitTime 0 and a press at 10000
        // ms gives a gap of 10000, so the toast shows and exitTime becomes 10000. A second press
        // at 11500 gives a gap of 1500, below 2000, so the app exits. Returning true consumes the
        // back key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断每次按back的时间间隔
            long currentTime = System.currentTimeMillis();
            // 判断两次按键点击时间
            if (currentTime - exitTime >= 2 * 1000) {// 2秒

                CommonTools.showShortToast(HomeActivity.this,
                        "再按一次返回键退出找活");

                exitTime = currentTime;// 记录第一次按键按下的时间
            } else {
                finishActivity();
                application.AppExit(mContext);// 退出应用程序
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private BadgeView badge0, badge1, badge2, badge3;//角标

    @Override
    protected void onEvent(EventBusMessageEntity entity) {
        super.onEvent(entity);
        // Type 64 is the event this class posts after storing fresh red-dot data, so it only
        // redraws; type 65 starts a new fetch instead.
        if (entity.getType() == 64) {
            showRedSystem();
        } else if (entity.getType() == 65) {
            checkRedDot();
        }
    }

    /**
     * 显示红点
     */
    private void showRedSystem() {
        /*-----------------记工红点------------------*/
        int a0 = RedDotSystem.getInstance().getDot_flag_Count("1");
        int b0 = RedDotSystem.getInstance().getDot_flag_Count("2");
        int c0 = RedDotSystem.getInstance().getDot_flag_Count("3");
        // Badge 0 adds flags "1", "2" and "3". When any flag is positive, negatives are first
        // clamped to zero; for example 3, -1 and 0 give 3 rather than 2. When none is positive,
        // the raw sum is passed through.
        if ((a0 > 0) || (b0 > 0) || (c0 > 0)) {
            a0 = a0 > 0 ? a0 : 0;
            b0 = b0 > 0 ? b0 : 0;
            c0 = c0 > 0 ? c0 : 0;
            badge0.ShowBadge(a0 + b0 + c0);
        } else {
            badge0.ShowBadge(a0 + b0 + c0);
        }
        /*-----------------找活/招人红点------------------*/
        int a1 = RedDotSystem.getInstance().getDot_flag_Count("5");
        // Badge 1 shows flag "5" alone, the same flag onClick clears when the find-work/recruit
        // tab is tapped.
        badge1.ShowBadge(a1);
        /*-----------------生活红点------------------*/
        int a2 = RedDotSystem.getInstance().getDot_flag_Count("4");
        int b2 = RedDotSystem.getInstance().getDot_flag_Count("8");
        int c2 = RedDotSystem.getInstance().getDot_flag_Count("9");
        int d2 = RedDotSystem.getInstance().getDot_flag_Count("10");
        int e2 = RedDotSystem.getInstance().getDot_flag_Count("11");
        int f2 = RedDotSystem.getInstance().getDot_flag_Count("12");
        // Badge 2 adds flags "4" and "8" to "12", with the same rule: negatives are clamped to
        // zero only when at least one flag is positive.
        if ((a2 > 0) || (b2 > 0) || (c2 > 0) || (d2 > 0) || (e2 > 0) || (f2 > 0)) {
            a2 = a2 > 0 ? a2 : 0;
            b2 = b2 > 0 ? b2 : 0;
            c2 = c2 > 0 ? c2 : 0;
            d2 = d2 > 0 ? d2 : 0;
            e2 = e2 > 0 ? e2 : 0;
            f2 = f2 > 0 ? f2 : 0;

            badge2.ShowBadge(a2 + b2 + c2 + d2 + e2 + f2);
        } else {
            badge2.ShowBadge(a2 + b2 + c2 + d2 + e2 + f2);
        }
        /*-----------------我的红点------------------*/
        int a3 = RedDotSystem.getInstance().getDot_flag_Count("13");
        int b3 = RedDotSystem.getInstance().getSystem_Msg_Unread(mContext);//获取系统未读消息
        // Badge 3 combines flag "13" with the unread system message count, clamped the same way.
        if ((a3 > 0) || (b3 > 0)) {
            a3 = a3 > 0 ? a3 : 0;
            b3 = b3 > 0 ? b3 : 0;
            badge3.ShowBadge(a3 + b3);
        } else {
            badge3.ShowBadge(a3 + b3);
        }
    }

    @Override
    public void onInterfaceActionComplete(int cmdType, BaseNet object) {
        // Each command type names the request that finished, and the object is cast to that
        // request's class. A status of "0" means success; any other status shows the server's
        // message.
        if (cmdType == 16386) {//获取联系人列表
            GetFriendListNet net = (GetFriendListNet) object;
            if (net.getStatus().equals("0")) {
                // The table is emptied before inserting, so the local copy holds only the latest
                // server list and never keeps duplicates or rows the server dropped.
                database.deleteAll(FriendInfoTemp.class);
                database.insertAll(net.getFriendList());
            } else {
                application.showMsg(net.getMsg());
            }
        } else if (cmdType == 20482) {//获取项目列表
            GetProjectListNet net = (GetProjectListNet) object;
            if (net.getStatus().equals("0")) {
                database.deleteAll(ProjectInfoEntity.class);
                database.insertAll(net.getList());
            } else {
                application.showMsg(net.getMsg());
            }

        } else if (cmdType == 24586) {//获取红点（所有）
            GetRedDotSystemNet net = (GetRedDotSystemNet) object;
            if (net.getStatus().equals("0")) {
                List<RedDotSystemEntity> lists = net.getRedDotSystemEntity();
                // The counts are stored before the event is posted, because showRedSystem reads
                // them back from RedDotSystem when the type-64 event reaches onEvent.
                RedDotSystem.getInstance().setRedDotSystemEntityList(lists);

                EventBusMessageEntity entity = new EventBusMessageEntity();
                entity.setType(64);
                EventBus.getDefault().post(entity);
            }

        }
    }

    @Override
    public void onInterfaceErrorComplete(VolleyError error) {

    }

    /**
     * 切换ViewPager
     */
    @Override
    public void showViewPager(int position) {
        // Called by HomeFragment. Pages 1 and 2 need a login for every role here, unlike onClick,
        // where page 1 is gated only for role "2".
        viewPagerCurrentPageIndex = position;
        if (viewPagerCurrentPageIndex == 1 || viewPagerCurrentPageIndex == 2) {
            if (Utils.isLogin()) {
                viewPager.setCurrentItem(viewPagerCurrentPageIndex);
            } else {
                // When login is missing, the index is reset to the page still on screen, so
                // updateButtonDrawable below highlights the tab actually shown.
                viewPagerCurrentPageIndex = viewPager.getCurrentItem();
                toActivity(ChooseActionActivity.class);
            }
        } else {
            viewPager.setCurrentItem(viewPagerCurrentPageIndex);
        }
        updateButtonDrawable();
    }

    /**
     * JPush 设置别名回调
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        }

    };

    /**
     * 消息广播接收
     */

    MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_INTENT_RECEIVER");
        // Only broadcasts whose action is this string reach MessageReceiver, and only while the
        // activity is registered.
        registerReceiver(mMessageReceiver, filter);
    }

    public void unregisterMessageReceiver() {
        unregisterReceiver(mMessageReceiver);
    }


    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("ACTION_INTENT_RECEIVER");
        }
    }

}
