/*
 * Keeps a day's timesheet for the foreman's workers in full mode, with hours, overtime, project
 * and a note. Each resume reloads the workers from the local database and builds one row per
 * worker with the default wage and hours and overtime set to "0.0". Row taps from the adapter open
 * a project list, an overtime grid or a normal-hours grid. An hours or overtime pick recomputes
 * the wage as hours times the hourly rate plus overtime times the overtime rate. Normal-hour picks
 * are stored on the parent LeaderAcountJiyibiDianFragment, and onVisible reads them back, so this
 * mode follows edits made in the other mode. Saving posts the rows as a JSON string on EventBus,
 * or prompts the user to register workers when there are none.
 */
package com.fenratro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONArray;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.activity.acount.ProjectListActivity;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.adapter.LeaderAcountDianCompleteModeAdapter;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.EditDialog;
import com.fenratro.dialog.GridViewDialog;
import com.fenratro.dialog.ListDialog;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.ProjectInfoEntity;
import com.fenratro.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 记工表完整模式
 */

public class LeaderAcountJiyibiDianCompleteModeFragment extends BaseFragment implements View.OnClickListener,
        LeaderAcountDianCompleteModeAdapter.CompleteModeChose, MessageDialog.MessageDialogClick {
    LinearLayout li_add_worker, li_chose_worker, li_add_des;
    ViewSwitcher vsw_leader, vsw_des;
    ListView listview;
    LeaderAcountDianCompleteModeAdapter adapter;
    Button btn_save;
    ListDialog listdialog;
    EditText et_des;
    EditDialog editdialog;
    DateDialog datedialog;
    /**
     * Set only in onResume; lazyLoad acts only when both this flag and visibility are true.
     */
    private boolean isPrepared;
    DBExecutor database;
    boolean isCompleteMode = false;
    MessageDialog messageDialog;
    /**
     * friendlist and countinfolist are parallel lists: row i of countinfolist is built from worker
     * i, and wage recalculation and saving both read the two lists at the same index.
     */
    List<FriendInfoTemp> friendlist = new ArrayList<>();
    List<CountInfoEntity> countinfolist = new ArrayList<>();
    /**
     * Supplies the names for the project chooser; its size is also the index of the trailing
     * add-project entry in that list.
     */
    List<ProjectInfoEntity> projectlist = new ArrayList<>();
    GridViewDialog gridviewdialog_normal, gridviewdialog_overtime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_acount_jiyibi_fragment_leader_dian_completemode, container, false);
        // initview creates the adapter, which initdata (called later from onResume) fills, so the
        // view must be set up before the first resume.
        initview(v);
        initdialog();
        addlistener();
        return v;
    }

    private void addlistener() {
        li_add_worker.setOnClickListener(this);
        li_chose_worker.setOnClickListener(this);
        li_add_des.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    private void initdata() {
        // Rebuilds every row from the database, so on each resume any picks still held in memory
        // are replaced by the stored defaults.
        database = DBExecutor.getInstance(mContext);
        friendlist.clear();
        countinfolist.clear();
        friendlist = database.findAll(FriendInfoTemp.class);
        projectlist = database.findAll(ProjectInfoEntity.class);
        for (int i = 0; i < friendlist.size(); i++) {
            CountInfoEntity entity = new CountInfoEntity();
            entity.setFirend_name(friendlist.get(i).getUsername());
            entity.setWage(friendlist.get(i).getDaily_salary());
            entity.setWork_hours(friendlist.get(i).getDaily_worktime());
            // Overtime starts at "0.0" so that Float.valueOf in the wage formulas can parse it
            // before any overtime is picked.
            entity.setOvertime_hours("0.0");
            countinfolist.add(entity);
        }
        // The adapter shows the rebuilt rows; row edits later arrive back through
        // onCompleteModeChose.
        adapter.setList(countinfolist);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The parent holds the normal-hours list last written by a normal-hours pick in either
        // mode. An empty or null list leaves the rows as initdata built them.
        List<CountInfoEntity> listcount = ((LeaderAcountJiyibiDianFragment) getParentFragment()).getCountinfolist();
        if (listcount == null || listcount.size() == 0) {

        } else {
            for (int j = 0; j < listcount.size(); j++) {
                // Hours are copied by index before the wage is computed. If parsing fails, the row
                // keeps the new hours and its old wage.
                countinfolist.get(j).setWork_hours(listcount.get(j).getWork_hours());
                try {
                    // Worked example: hours "8.0" at 25 per hour plus overtime "1.0" at 40 per
                    // hour gives 200 + 40, so the wage is stored as "240.0". A non-numeric hours
                    // string makes Float.valueOf throw, which the catch swallows.
                    float work_wage = Float.valueOf(listcount.get(j).getWork_hours()) * friendlist.get(j).getDaily_salary_perhour();
                    float overtime_wage = Float.valueOf(countinfolist.get(j).getOvertime_hours()) * friendlist.get(j).getOvertime_salary_perhour();
                    countinfolist.get(j).setWage(String.valueOf(work_wage + overtime_wage));
                } catch (Exception e) {
                }
            }
            adapter.setList(countinfolist);
        }
    }

    private void initdialog() {
        // Shown by httpPostCount when no workers exist. Its left button leads to the contacts
        // screen through OnMessageDialogClick.
        messageDialog = new MessageDialog(mContext, this);
        messageDialog.setMainImage(getResources().getDrawable(R.drawable.pic_wrong));
        messageDialog.setMainMessage("无员工");
        messageDialog.setDetailMessage("记账之前需要输入员工名字，才能区分员工的具体上班时间。添加后我们每天为您自动算工资");
        messageDialog.setLeft("登记员工名字");
    }

    private void initview(View v) {
        vsw_leader = (ViewSwitcher) v.findViewById(R.id.vsw_leader);
        vsw_des = (ViewSwitcher) v.findViewById(R.id.vsw_des);
        li_add_worker = (LinearLayout) v.findViewById(R.id.li_add_worker);
        li_chose_worker = (LinearLayout) v.findViewById(R.id.li_chose_worker);
        li_add_des = (LinearLayout) v.findViewById(R.id.li_add_des);
        listview = (ListView) v.findViewById(R.id.listview);
        et_des = (EditText) v.findViewById(R.id.et_des);
        btn_save = (Button) v.findViewById(R.id.btn_save);
        // Passing this as CompleteModeChose routes every row tap in the list to
        // onCompleteModeChose.
        adapter = new LeaderAcountDianCompleteModeAdapter(mContext, this);
        listview.setAdapter(adapter);
    }

    /**
     * Public entry point that runs the same path as the save button.
     */
    public void Save() {
        httpPostCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag must be set before lazyLoad so that its check can pass on this resume.
        isPrepared = true;
        lazyLoad();
        initdata();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (isPrepared && isVisible) {
            listview.setFocusable(false);
        }
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.li_add_des:
                // Switches vsw_des to its second child. The text in et_des is attached to every
                // row when saving.
                vsw_des.setDisplayedChild(1);
                break;
            case R.id.btn_save:
                httpPostCount();
                break;
            case R.id.li_add_worker:
                toActivity(PhoneContactsActivity.class);
                // Records an analytics event tagged with the screen the add-worker tap came from.
                HashMap<String, String> map = new HashMap<>();
                map.put("位置", "高级记工表添加工人");
                MobclickAgent.onEvent(mContext, "记工点击_工头点工", map);
                break;
        }
    }

    private void httpPostCount() {
        // With no workers there is nothing to save, so the prompt to register workers is shown
        // instead.
        if (friendlist.isEmpty()) {
            messageDialog.show();
        } else {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                JSONArray array = new JSONArray();
                // One map per worker. Identity fields come from friendlist[i] and the figures from
                // countinfolist[i], and the same description is copied into every map.
                for (int i = 0; i < friendlist.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("foreman_id", friendlist.get(i).getForeman_id());
                    map.put("username", friendlist.get(i).getUsername());
                    map.put("phonenum", friendlist.get(i).getPhonenum());
                    map.put("wage", countinfolist.get(i).getWage());
                    map.put("work_hours", countinfolist.get(i).getWork_hours());
                    // The overtime hours are sent under the key "day_hours".
                    map.put("day_hours", countinfolist.get(i).getOvertime_hours());
                    map.put("project", countinfolist.get(i).getProject());
                    map.put("description", et_des.getText().toString());
                    array.add(map);
                }
                EventBusMessageEntity entity = new EventBusMessageEntity();
                // Type 20 tags the message for its EventBus subscriber. The payload is the
                // serialized JSON array.
                entity.setType(20);
                entity.setMsg(array.toString());
                EventBus.getDefault().post(entity);
            } else {
                application.showMsg("网络不可用");
            }
        }
    }

    @Override
    public void onCompleteModeChose(final int position, final String content, int type) {
        if (type == LeaderAcountDianCompleteModeAdapter.TYPE_PROJECT) {
            listdialog = new ListDialog(mContext, new ListDialog.ListItemClick() {
                @Override
                public void onListItemClick(int pos, String content, int tag) {
                    listdialog.dismiss();
                    // The list holds each project followed by one add entry, so pos equal to the
                    // project count means the add entry. With 3 projects, pos 3 opens
                    // ProjectListActivity.
                    if (projectlist.size() == pos) {
                        toActivity(ProjectListActivity.class);
                    } else {
                        countinfolist.get(position).setProject(content);
                        adapter.setList(countinfolist);
                    }
                }
            });
            listdialog.setTitle("选择项目");
            listdialog.setTag(position);
            List<String> lists = new ArrayList<>();
            for (int i = 0; i < projectlist.size(); i++) {
                lists.add(projectlist.get(i).getProject_name());
            }
            lists.add("+添加项目");
            listdialog.setList(lists);
            listdialog.setCheckedText(content);
            // A size of 1 means there are no projects and only the add entry, so the dialog is
            // skipped and the user goes straight to the project list.
            if (lists.size() == 1) {
                toActivity(ProjectListActivity.class);
            } else {
                listdialog.show();
            }
        } else if (type == LeaderAcountDianCompleteModeAdapter.TYPE_OVERTIME) {
            gridviewdialog_overtime = new GridViewDialog(mContext, new GridViewDialog.GridViewClick() {
                @Override
                public void onGridItemClick(int pos, String name, int tag) {
                    // The overtime is set first because the formula below reads it back from the
                    // row. Example: overtime "2.0" at 40 per hour adds 80 to the hours part.
                    countinfolist.get(position).setOvertime_hours(name);
                    float work_wage = Float.valueOf(countinfolist.get(position).getWork_hours()) * friendlist.get(position).getDaily_salary_perhour();
                    float overtime_wage = Float.valueOf(countinfolist.get(position).getOvertime_hours()) * friendlist.get(position).getOvertime_salary_perhour();
                    countinfolist.get(position).setWage(String.valueOf(work_wage + overtime_wage));
                    adapter.setList(countinfolist);
                    gridviewdialog_overtime.dismiss();
                }
            });
            gridviewdialog_overtime.setDefaultSelecteItem(content);
            gridviewdialog_overtime.setTitleMore("");
            gridviewdialog_overtime.setTitleMain("今天加班时间");
            List<String> list_normal_workhour = new ArrayList<>();
            // i from 1 to 32 yields 32 options, from 0.5 to 16.0 hours in half-hour steps.
            for (int i = 1; i < 33; i++) {
                list_normal_workhour.add(String.valueOf(i * 0.5));
            }
            gridviewdialog_overtime.setList(list_normal_workhour);
            gridviewdialog_overtime.show();
        } else {
            gridviewdialog_normal = new GridViewDialog(mContext, new GridViewDialog.GridViewClick() {
                @Override
                public void onGridItemClick(int pos, String name, int tag) {
                    countinfolist.get(position).setWork_hours(name);
                    // A rest pick zeroes both hours and wage, whatever overtime the row has. The
                    // hours string first set to the picked label is overwritten with "0.0".
                    if (name.equals("休息")) {
                        countinfolist.get(position).setWage("0.0");
                        countinfolist.get(position).setWork_hours("0.0");
                    } else {
                        float work_wage = Float.valueOf(countinfolist.get(position).getWork_hours()) * friendlist.get(position).getDaily_salary_perhour();
                        float overtime_wage = Float.valueOf(countinfolist.get(position).getOvertime_hours()) * friendlist.get(position).getOvertime_salary_perhour();
                        countinfolist.get(position).setWage(String.valueOf(work_wage + overtime_wage));
                    }
                    // After the pick, the updated rows are also handed to the parent so the other
                    // mode can pick them up in its onVisible.
                    adapter.setList(countinfolist);
                    gridviewdialog_normal.dismiss();
                    ((LeaderAcountJiyibiDianFragment) getParentFragment()).setCountinfolist(countinfolist);
                }
            });
            gridviewdialog_normal.setDefaultSelecteItem(content);
            gridviewdialog_normal.setTitleMore("");
            gridviewdialog_normal.setColumn(4);
            List<String> list_normal_workhour = new ArrayList<>();
            list_normal_workhour.add("休息");
            // Adds a rest option followed by 28 values from 0.5 to 14.0 hours, laid out in 4
            // columns.
            for (int i = 1; i < 29; i++) {
                list_normal_workhour.add(String.valueOf(i * 0.5));
            }
            gridviewdialog_normal.setList(list_normal_workhour);
            gridviewdialog_normal.show();
        }
    }

    @Override
    public void OnMessageDialogClick(int tag, int msg_position) {
        // Only the left button is handled. It opens the contacts screen to register a worker and
        // closes the prompt.
        if (msg_position == MessageDialog.DIALOG_LEFT) {
            toActivity(PhoneContactsActivity.class);
            messageDialog.dismiss();
        }
    }
}
