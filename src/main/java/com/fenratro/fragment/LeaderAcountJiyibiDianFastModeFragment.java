/*
 * Keeps a day's timesheet for the foreman's workers in fast mode, recording only normal hours.
 * Each resume reloads the workers from the local database into one row per worker with the default
 * wage and hours. A row tap opens a single shared hour grid, with the row index carried as the
 * dialog tag. The pick comes back through onGridItemClick and sets the wage to hours times the
 * hourly rate, with no overtime part. Each pick is also stored on the parent
 * LeaderAcountJiyibiDianFragment, and onVisible reads the parent's list back, so this mode follows
 * edits made in the other mode. Saving posts the rows on EventBus with overtime fixed at "0.0".
 */
package com.fenratro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.adapter.LeaderAcountDianFastModeAdapter;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.EditDialog;
import com.fenratro.dialog.GridViewDialog;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.ui.NumberView;
import com.fenratro.ui.UnScrollViewpager;
import com.fenratro.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 记工表快速模式
 */

public class LeaderAcountJiyibiDianFastModeFragment extends BaseFragment implements View.OnClickListener,
        LeaderAcountDianFastModeAdapter.FastModeChoseWorkHour, GridViewDialog.GridViewClick {
    LinearLayout li_add_worker, li_chose_complete_mode, li_chose_date;
    ListView listview;
    LeaderAcountDianFastModeAdapter adapter;
    Button btn_save;
    DateDialog datedialog;
    EditDialog editdialog;
    GridViewDialog gridviewdialog;
    UnScrollViewpager viewpager;
    NumberView tv_salary;
    private boolean isPrepared;
    DBExecutor database;
    boolean isCompleteMode = false;
    /**
     * friendlist and countinfolist are parallel lists, indexed by the same row position
     * throughout.
     */
    List<FriendInfoTemp> friendlist = new ArrayList<>();
    List<CountInfoEntity> countinfolist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_acount_jiyibi_fragment_leader_dian_fastmode, container, false);
        initview(v);
        initdialog();
        addlistener();
        return v;
    }

    private void addlistener() {
        btn_save.setOnClickListener(this);
        li_add_worker.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are rebuilt before the flag is set and lazyLoad runs, so any picks held in
        // memory are replaced by the stored defaults on each resume.
        initdata();
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (isPrepared && isVisible) {
            listview.setFocusable(false);
        }
    }

    private void initdata() {
        database = DBExecutor.getInstance(mContext);
        friendlist.clear();
        countinfolist.clear();
        friendlist = database.findAll(FriendInfoTemp.class);
        // Unlike full mode, no overtime value is set on these rows.
        for (int i = 0; i < friendlist.size(); i++) {
            CountInfoEntity entity = new CountInfoEntity();
            entity.setFirend_name(friendlist.get(i).getUsername());
            entity.setWage(friendlist.get(i).getDaily_salary());
            entity.setWork_hours(friendlist.get(i).getDaily_worktime());
            countinfolist.add(entity);
        }
        adapter.setList(countinfolist);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Applies the normal hours last shared through the parent, matching rows by index. A null
        // or empty list leaves the rows unchanged.
        List<CountInfoEntity> listcount = ((LeaderAcountJiyibiDianFragment) getParentFragment()).getCountinfolist();
        if (listcount == null || listcount.size() == 0) {

        } else {
            for (int j = 0; j < listcount.size(); j++) {
                countinfolist.get(j).setWork_hours(listcount.get(j).getWork_hours());
                try {
                    // Worked example: "6.5" hours at 30 per hour is stored as "195.0". A parse
                    // failure is swallowed, leaving the copied hours with the old wage.
                    countinfolist.get(j).setWage(String.valueOf(Float.valueOf(listcount.get(j).getWork_hours()) * friendlist.get(j).getDaily_salary_perhour()));
                } catch (Exception e) {
                }
            }
            adapter.setList(countinfolist);
        }
    }

    private void initdialog() {
        // One dialog instance is reused for every row. This fragment is its click listener, so
        // picks arrive in onGridItemClick.
        gridviewdialog = new GridViewDialog(mContext, this);
    }

    private void initview(View v) {
        listview = (ListView) v.findViewById(R.id.listview);
        btn_save = (Button) v.findViewById(R.id.btn_save);
        // Passing this as FastModeChoseWorkHour routes row taps to ChoseWorkHour.
        adapter = new LeaderAcountDianFastModeAdapter(mContext, this);
        li_add_worker = (LinearLayout) v.findViewById(R.id.li_add_worker);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_save:
                httpPostCount();
                break;
            case R.id.li_add_worker:
                toActivity(PhoneContactsActivity.class);
                HashMap<String, String> map = new HashMap<>();
                map.put("位置", "快速记工表添加工人");
                MobclickAgent.onEvent(mContext, "记工点击_工头点工", map);
                break;
        }
    }

    private void httpPostCount() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            JSONArray array = new JSONArray();
            // One map per worker, built from the worker record and its row at the same index. With
            // no workers, an empty array is still posted.
            for (int i = 0; i < friendlist.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("foreman_id", friendlist.get(i).getForeman_id());
                map.put("username", friendlist.get(i).getUsername());
                map.put("phonenum", friendlist.get(i).getPhonenum());
                map.put("wage", countinfolist.get(i).getWage());
                map.put("work_hours", countinfolist.get(i).getWork_hours());
                // Overtime is always sent as "0.0" because this mode never records it.
                map.put("day_hours", "0.0");
                array.add(map);
            }
            EventBusMessageEntity entity = new EventBusMessageEntity();
            entity.setType(20);
            entity.setMsg(array.toString());
            EventBus.getDefault().post(entity);
        } else {
            application.showMsg("网络不可用");
        }

    }

    @Override
    public void ChoseWorkHour(int position, String content) {
        // The row index is stored as the tag, which the dialog returns as the third argument of
        // onGridItemClick.
        gridviewdialog.setTag(position);
        gridviewdialog.setDefaultSelecteItem(content);
        gridviewdialog.setTitleMore("");
        gridviewdialog.setColumn(4);
        List<String> list_normal_workhour = new ArrayList<>();
        list_normal_workhour.add("休息");
        // Adds a rest option followed by 28 values from 0.5 to 14.0 hours, laid out in 4 columns.
        for (int i = 1; i < 29; i++) {
            list_normal_workhour.add(String.valueOf(i * 0.5));
        }
        gridviewdialog.setList(list_normal_workhour);
        gridviewdialog.show();
    }

    @Override
    public void onGridItemClick(int pos, String name, int position) {
        gridviewdialog.dismiss();
        if (name.equals("休息")) {
            countinfolist.get(position).setWage("0.0");
            countinfolist.get(position).setWork_hours("0.0");
        } else {
            // Worked example: "8.0" hours at 25 per hour gives a wage of "200.0". The picked label
            // is stored unchanged as the hours.
            countinfolist.get(position).setWage(String.valueOf(Float.valueOf(name) * friendlist.get(position).getDaily_salary_perhour()));
            countinfolist.get(position).setWork_hours(name);
        }
        // After the adapter refresh, the rows are handed to the parent so the full mode can read
        // the hours in its onVisible.
        adapter.setList(countinfolist);
        ((LeaderAcountJiyibiDianFragment) getParentFragment()).setCountinfolist(countinfolist);
    }
}
