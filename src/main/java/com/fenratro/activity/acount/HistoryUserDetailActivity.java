/*
 * Shows one person's account entries as a list, with running totals above it, using the foreman_id
 * and name passed in the launching Intent. Both the entry list and the totals are requested again
 * on every resume. The request for each goes to the thread pool and comes back through
 * onInterfaceActionComplete, which picks the handler by command code. Tapping an entry stores it
 * in tempinfo and opens an edit screen chosen by its work type. A separate detail dialog with
 * date, list, grid and edit pickers builds either a save request or a delete request from
 * tempinfo, and a successful save or delete reloads both the list and the totals.
 */
package com.fenratro.activity.acount;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.DateDialog;
import com.fenratro.dialog.EditDialog;
import com.fenratro.dialog.GridDialog;
import com.fenratro.dialog.ListDialog;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.dialog.SaveToPhoneDialog;
import com.fenratro.entity.CalenderInfoEntity;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.ProjectInfoEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GeneralDeleteDataNet;
import com.fenratro.network.GetTotalDetailCountNet;
import com.fenratro.network.GetUserDetailCountNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.ui.NumberView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback target for every request it starts and for every picker dialog it owns, so
 * each result comes back to one of the overridden methods below.
 */
public class HistoryUserDetailActivity extends BaseActivity implements BaseNet.InterfaceCallback, View.OnClickListener, EditDialog.EditContent, ListDialog.ListItemClick, DateDialog.DateInfo, GridDialog.GridItemClick, AdapterView.OnItemClickListener {
    /**
     * Holds the rows shown in listview; onItemClick reads the tapped entry back from
     * adapter.getList() by position.
     */
    EntryAdapter adapter;
    ListView listview;
    TextView right;
    DBExecutor database;
    /**
     * Display name from the Intent, used in the title, to mark tapped entries and by the
     * save-to-phone dialog; entries are only clickable when it lacks the "[离开]" marker.
     */
    String name;
    NumberView tv_total_beenpaid;
    NumberView tv_total_bepaid;
    NumberView tv_total_notpaid;
    NumberView tv_total_dian_work;
    NumberView tv_total_over_work;
    Button btn_save_to_phone;
    /**
     * Id from the Intent that every list, totals and save-to-phone request is keyed on.
     */
    String foreman_id;
    /**
     * Container for the list and totals, hidden when the list request returns no entries and shown
     * again when entries exist.
     */
    LinearLayout li_history_salary_user_detail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must be found before listeners are attached, and initdata must
        // fill foreman_id before onResume fires the first requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_salary_user_detail);
        initview();
        addlistender();
        initdata();
        initdialog();
    }

    private void httpgettotaldata() {
        // Any role other than "1" is sent as "2", so only these two values reach the request.
        if (Utils.getRole().equals("1")) {
            GetTotalDetailCountNet net = new GetTotalDetailCountNet("1", foreman_id, this);
            CommonTools.ThreadPool(net);
        } else {
            GetTotalDetailCountNet net = new GetTotalDetailCountNet("2", foreman_id, this);
            CommonTools.ThreadPool(net);
        }
    }

    @Override
    public void onResume() {
        // Requesting here rather than in onCreate means the data also reloads when an edit screen
        // opened from the list returns.
        super.onResume();
        httpdata();
    }

    private void httpdata() {
        // Only the list request shows the progress indicator; whichever response arrives first
        // dismisses it in the callback.
        httpgetdata();
        httpgettotaldata();
    }

    private void httpgetdata() {
        showDefaultProgress();
        if (Utils.getRole().equals("1")) {
            GetUserDetailCountNet net = new GetUserDetailCountNet("1", foreman_id, this);
            CommonTools.ThreadPool(net);
        } else {
            GetUserDetailCountNet net = new GetUserDetailCountNet("2", foreman_id, this);
            CommonTools.ThreadPool(net);
        }
    }

    private void initview() {

        right = (TextView) findViewById(R.id.right_tv);
        right.setVisibility(View.VISIBLE);
        // The right-hand title text opens the balance screen through onClick.
        right.setText("对账");
        listview = (ListView) findViewById(R.id.list_year_salary);
        tv_total_beenpaid = (NumberView) findViewById(R.id.tv_total_beenpaid);
        tv_total_bepaid = (NumberView) findViewById(R.id.tv_total_bepaid);
        tv_total_notpaid = (NumberView) findViewById(R.id.tv_total_notpaid);
        tv_total_dian_work = (NumberView) findViewById(R.id.tv_total_dian_work);
        tv_total_over_work = (NumberView) findViewById(R.id.tv_total_over_work);
        btn_save_to_phone = (Button) findViewById(R.id.btn_save_to_phone);
        li_history_salary_user_detail = (LinearLayout) findViewById(R.id.li_history_salary_user_detail);
        setViewFailure();
    }

    private void addlistender() {
        listview.setOnItemClickListener(this);
        right.setOnClickListener(this);
        btn_save_to_phone.setOnClickListener(this);
    }

    private void initdata() {
        // The database handle is only read later, when the project picker lists saved projects.
        database = DBExecutor.getInstance(mContext);
        adapter = new EntryAdapter(mContext);
        listview.setAdapter(adapter);
        foreman_id = getIntent().getStringExtra("foreman_id");
        name = getIntent().getStringExtra("name");
        // A null name extra would show up as "null" in the title and make onItemClick fail on
        // name.contains.
        setTitle(name + "▪明细");
    }

    EditDialog editdialog;
    Dialog detaildialog;
    ListDialog listdialog;
    GridDialog griddialog;
    DateDialog datedialog;

    /**
     * Each picker is built once and reused; all of them report back to this activity, and the tag
     * set before showing one tells the shared callback which field to fill.
     */
    private void initdialog() {
        editdialog = new EditDialog(mContext, this);
        datedialog = new DateDialog(mContext, this);
        listdialog = new ListDialog(mContext, this);
        griddialog = new GridDialog(mContext, this);
        initdetaildialog();

        deleteDialog = new MessageDialog(mContext, new MessageDialog.MessageDialogClick() {
            @Override
            public void OnMessageDialogClick(int tag, int dialog_position) {

                // Only the right-hand button deletes; any other position falls through to dismiss
                // the dialog.
                if (dialog_position == MessageDialog.DIALOG_RIGHT) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        showDefaultProgress();
                        // The target table depends on role: "accounting_list" for role "1",
                        // "accountingz_list" for every other role.
                        String table = "accountingz_list";
                        if (Utils.getRole().equals("1")) {
                            table = "accounting_list";
                        }
                        // Relies on tempinfo having been set by onItemClick; the delete is keyed
                        // by that entry's id alone.
                        GeneralDeleteDataNet net = new GeneralDeleteDataNet(tempinfo.getId(), null, table, HistoryUserDetailActivity.this);
                        CommonTools.ThreadPool(net);
                    } else {
                        application.showMsg("网络不可用");
                        // Returning here skips the dismiss below, so the confirmation stays open
                        // when there is no network.
                        return;
                    }

                }
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setMainMessage("删除");
        deleteDialog.setMainImage(getResources().getDrawable(R.drawable.pic_wrong));
        deleteDialog.setLeft("取消");
        deleteDialog.setRight("删除");
        deleteDialog.setDetailMessage("此操作不可恢复,确定删除此条信息吗?");
    }

    MessageDialog deleteDialog;
    /**
     * Entry last tapped in the list; it is null until then, and both the delete and the confirm
     * paths read its id.
     */
    CountInfoEntity tempinfo;

    TextView tv_date;
    TextView tv_date_end;
    TextView tv_salary;
    TextView tv_type;
    TextView tv_project;
    TextView tv_work_time;
    EditText et_tips;
    LinearLayout li_date;
    LinearLayout li_date_end;
    LinearLayout li_type;
    LinearLayout li_salary;
    LinearLayout li_project;
    LinearLayout li_work_time;

    /**
     * Builds the entry detail dialog once and caches its rows and text views in fields, so the
     * picker callbacks can write into them and the confirm handler can read them back.
     */
    private void initdetaildialog() {
        detaildialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_user_detail, null);

        detaildialog.setCancelable(true);
        detaildialog.setCanceledOnTouchOutside(true);
        detaildialog.setContentView(view);
        li_date = (LinearLayout) detaildialog.findViewById(R.id.li_date);
        li_date_end = (LinearLayout) detaildialog.findViewById(R.id.li_date_end);
        li_type = (LinearLayout) detaildialog.findViewById(R.id.li_type);
        li_salary = (LinearLayout) detaildialog.findViewById(R.id.li_salary);
        li_project = (LinearLayout) detaildialog.findViewById(R.id.li_project);
        li_work_time = (LinearLayout) detaildialog.findViewById(R.id.li_work_time);

        tv_date = (TextView) detaildialog.findViewById(R.id.tv_date);
        tv_date_end = (TextView) detaildialog.findViewById(R.id.tv_date_end);
        tv_salary = (TextView) detaildialog.findViewById(R.id.tv_salary);
        tv_type = (TextView) detaildialog.findViewById(R.id.tv_type);
        tv_project = (TextView) detaildialog.findViewById(R.id.tv_project);
        tv_work_time = (TextView) detaildialog.findViewById(R.id.tv_work_time);
        et_tips = (EditText) detaildialog.findViewById(R.id.et_tips);
        TextView tv_confirm = (TextView) detaildialog.findViewById(R.id.tv_confirm);
        LinearLayout li_leader = (LinearLayout) detaildialog.findViewById(R.id.li_leader);
        // The leader row in this layout is always hidden on this screen.
        li_leader.setVisibility(View.GONE);

        ImageView img_delete = (ImageView) detaildialog.findViewById(R.id.img_delete);
        li_date.setOnClickListener(this);
        li_salary.setOnClickListener(this);
        li_project.setOnClickListener(this);
        li_date_end.setOnClickListener(this);
        li_work_time.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        img_delete.setOnClickListener(this);

        // Centers the dialog and sizes it through the shared helper, so every detail dialog looks
        // the same.
        DialogUtils.dialogSet(detaildialog, mContext, Gravity.CENTER, 0.85, 1.0, true, false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries of a person whose name carries the "[离开]" marker cannot be opened or edited.
        if (!name.contains("[离开]")) {
            tempinfo = adapter.getList().get(position);
            // Copies the person's name and id into the entry so the edit screen receives them
            // along with the entry's own fields.
            tempinfo.setFirend_name(name);
            tempinfo.setForeman_id(foreman_id);
            String type = adapter.getList().get(position).getWork_type();
            // Work type "1" opens one of two day-work editors depending on role; "2" and "5" each
            // have one editor, and any other type opens nothing.
            if (type.equals("1")) {
                if (Utils.getRole().equals("1")) {
                    Intent intent = new Intent(this, EditAcountDianForWorkerActivity.class);
                    intent.putExtra("countinfoentity", adapter.getList().get(position));
                    toActivity(intent);
                } else {
                    Intent intent = new Intent(this, EditAcountDianForLeaderActivity.class);
                    intent.putExtra("countinfoentity", adapter.getList().get(position));
                    toActivity(intent);
                }

            } else if (type.equals("2")) {
                Intent intent = new Intent(this, EditAcountBaoActivity.class);
                intent.putExtra("countinfoentity", adapter.getList().get(position));
                toActivity(intent);
            } else if (type.equals("5")) {
                Intent intent = new Intent(this, EditAcountJieActivity.class);
                intent.putExtra("countinfoentity", adapter.getList().get(position));
                toActivity(intent);
            }

        }
    }

    @Override
    public void onDateInfo(CalenderInfoEntity entity, int tag) {
        datedialog.dismiss();
        // Tag 1 comes from the start-date row and tag 2 from the end-date row; the date parts are
        // joined with hyphens exactly as the entity returns them.
        if (tag == 1) {
            tv_date.setText(entity.getYear() + "-" + entity.getMonth() + "-" + entity.getDay());
        } else {
            tv_date_end.setText(entity.getYear() + "-" + entity.getMonth() + "-" + entity.getDay());
        }
    }

    @Override
    public void onListItemClick(int position, String content, int tag) {
        listdialog.dismiss();
        // Tag 1 is the project picker; every other tag is the work-type picker, which also changes
        // which rows the dialog shows.
        if (tag == 1) {
            tv_project.setText(content);
        } else {
            tv_type.setText(content);
            // Day work hides the end date and shows overtime hours, and shows the project row only
            // for role "2"; contract work shows the end date instead; a loan shows neither, nor
            // the project.
            if (content.equals("点工")) {
                li_date_end.setVisibility(View.GONE);
                if (Utils.getRole().equals("2")) {
                    li_project.setVisibility(View.VISIBLE);
                } else {
                    li_project.setVisibility(View.GONE);
                }
                li_work_time.setVisibility(View.VISIBLE);
            } else if (content.equals("包工")) {
                li_date_end.setVisibility(View.VISIBLE);
                li_work_time.setVisibility(View.GONE);
                li_project.setVisibility(View.GONE);
            } else if (content.equals("借支")) {
                li_date_end.setVisibility(View.GONE);
                li_work_time.setVisibility(View.GONE);
                li_project.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onEditContent(String content, int tag) {
        editdialog.dismiss();
        tv_salary.setText(content);
    }

    @Override
    public void onGridItemClick(int position, String content, int tag) {
        griddialog.dismiss();
        tv_work_time.setText(content);
    }


    @Override
    public void onClick(View view) {
        // The map is only filled and sent for the analytics events of the balance and
        // save-to-phone clicks.
        HashMap<String, String> maps = new HashMap<>();
        switch (view.getId()) {
            case R.id.right_tv:
                toActivity(WorkerAcountHelperBalanceActivity.class);
                maps.put("位置", "单独好友_对账");
                MobclickAgent.onEvent(mContext, "工资清单", maps);
                break;
            case R.id.img_delete:
                deleteDialog.show();
                break;
            case R.id.btn_save_to_phone:
                maps.put("位置", "单独好友_保存(下面)");
                MobclickAgent.onEvent(mContext, "工资清单", maps);
                SaveToPhoneDialog saveToPhoneDialog = new SaveToPhoneDialog(mContext);
                saveToPhoneDialog.setForeman_id( foreman_id);
                saveToPhoneDialog.setUsername(name);
                saveToPhoneDialog.show();
                break;
            case R.id.tv_confirm:
                // Builds a fresh entity from the dialog fields rather than changing tempinfo; rows
                // that are hidden still have their current text read and sent.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    CountInfoEntity entity = new CountInfoEntity();
                    entity.setId(tempinfo.getId());
                    entity.setForeman_id(tempinfo.getForeman_id());
                    entity.setStarttime(tv_date.getText().toString());
                    entity.setEndtime(tv_date_end.getText().toString());
                    entity.setWage(tv_salary.getText().toString());
                    entity.setDescription(et_tips.getText().toString());
                    entity.setProject(tv_project.getText().toString());
                    entity.setOvertime_hours(tv_work_time.getText().toString());
                    // Maps the type label back to its code: day work "1", contract work "2", loan
                    // "5"; if no label matches, no work type is set on the entity.
                    if (tv_type.getText().equals("点工")) {
                        entity.setWork_type("1");
                    } else if (tv_type.getText().equals("包工")) {
                        entity.setWork_type("2");
                    } else if (tv_type.getText().equals("借支")) {
                        entity.setWork_type("5");
                    }
                    showDefaultProgress();
                    // The save request carries the same role split as the fetches: "1" or "2".
                    if (Utils.getRole().equals("1")) {
                        WorkerSaveEditNet net = new WorkerSaveEditNet(entity, "1", this);
                        CommonTools.ThreadPool(net);
                    } else {
                        WorkerSaveEditNet net = new WorkerSaveEditNet(entity, "2", this);
                        CommonTools.ThreadPool(net);
                    }
                } else {
                    application.showMsg("网络不可用");
                }
                break;
            case R.id.li_date:
                datedialog.setTag(1);
                datedialog.show();
                break;
            case R.id.li_date_end:
                datedialog.setTag(2);
                datedialog.show();
                break;
            case R.id.li_type:
                List<String> li = new ArrayList<>();
                li.add("点工");
                li.add("包工");
                li.add("借支");
                // Tag 2 sends the choice to the work-type branch of onListItemClick.
                listdialog.setTag(2);
                listdialog.setTitle("选择工种");
                listdialog.setList(li);
                listdialog.setCheckedText(tv_type.getText().toString());
                listdialog.show();
                break;
            case R.id.li_project:
                listdialog.setTitle("选择项目");
                List<String> lists = new ArrayList<>();
                // Project names come from the local database, not the server, so the picker lists
                // only projects saved on this device.
                List<ProjectInfoEntity> projectlist = database.findAll(ProjectInfoEntity.class);
                for (int i = 0; i < projectlist.size(); i++) {
                    lists.add(projectlist.get(i).getProject_name());
                }
                // Tag 1 sends the choice to the project branch of onListItemClick.
                listdialog.setTag(1);
                listdialog.setList(lists);
                listdialog.setCheckedText(tv_project.getText().toString());
                listdialog.show();
                break;
            case R.id.li_salary:
                editdialog.setTitle("输入工资(含加班费)");
                editdialog.setText(tv_salary.getText());
                // Allows digits with a decimal point, so a wage such as "150.5" can be typed.
                editdialog.setType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editdialog.show();
                break;
            case R.id.li_work_time:
                List<String> timelist = new ArrayList<>();
                // Offers whole hours from 0 to 23, which is 24 choices.
                for (int i = 0; i < 24; i++) {
                    timelist.add(String.valueOf(i));
                }
                griddialog.setTitle("选择加班  单位:小时");
                griddialog.setList(timelist);
                griddialog.show();
                break;
        }
    }


    @Override
    public void onInterfaceActionComplete(int cmdType, BaseNet object) {
        // Dismissed before any branch, so a response of any kind clears the indicator started by a
        // fetch, save or delete.
        dismissProgress();
        // Each command code is paired with the request class it is cast to; a cast that did not
        // match would throw here.
        if (cmdType == 16401) {
            GetUserDetailCountNet net = (GetUserDetailCountNet) object;

            // Status "0" means success; otherwise the server message is shown and the list stays
            // as it was.
            if (net.getStatus().equals("0")) {
                adapter.setList(net.getList());
                // An empty list swaps the content for a no-data prompt whose button opens the
                // entry screen and then calls application.finishUpActivity.
                if(!net.getList().isEmpty()){
                    goneFailure();
                    li_history_salary_user_detail.setVisibility(View.VISIBLE);
                }else{
                    showFailure();
                    li_history_salary_user_detail.setVisibility(View.GONE);
                    tvNoData.setText("还没有记账，从现在开始天天记账吧");
                    SquareBtn.setText("开始记账");
                    SquareBtn.setTextColor(Color.WHITE);
                    SquareBtn.setVisibility(View.VISIBLE);
                    showFailureOnClick(new OnClickCallBack() {
                        @Override
                        public void callBack() {
                            toActivity(WorkerAcountJiyibiActivity.class);
                            application.finishUpActivity();
                        }
                    });
                }

            } else {
                application.showMsg(net.getMsg());
            }
        }else if (cmdType == 16403) {
            GetTotalDetailCountNet net = (GetTotalDetailCountNet) object;
            if (net.getStatus().equals("0")) {
                // Each total arrives as a string and is parsed with Float.valueOf before being
                // animated, so all five must be numeric strings.
                tv_total_bepaid.showNumberWithAnimation(Float.valueOf(net.getUsercountinfo().getBe_paid()));
                tv_total_beenpaid.showNumberWithAnimation(Float.valueOf(net.getUsercountinfo().getBeen_paid()));
                tv_total_notpaid.showNumberWithAnimation(Float.valueOf(net.getUsercountinfo().getNot_paid()));
                tv_total_dian_work.showNumberWithAnimation(Float.valueOf(net.getUsercountinfo().getPoint_work_days()));
                tv_total_over_work.showNumberWithAnimation(Float.valueOf(net.getUsercountinfo().getWork_overtime_total()));
            }
        }else if (cmdType == 16388) {
            WorkerSaveEditNet net = (WorkerSaveEditNet) object;
            // A successful save closes the dialog and reloads both list and totals; the server
            // message is shown on success and on failure alike.
            if (net.getStatus().equals("0")) {
                detaildialog.dismiss();
                httpdata();
            }
            application.showMsg(net.getMsg());
        }else if (cmdType == 20483) {
            GeneralDeleteDataNet net = (GeneralDeleteDataNet) object;
            // Handled in the same way as a save: on success the dialog closes and both requests
            // are sent again; the message is shown on either outcome.
            if (net.getStatus().equals("0")) {
                detaildialog.dismiss();
                httpdata();
            }
            application.showMsg(net.getMsg());
        }
    }

    @Override
    public void onInterfaceErrorComplete(VolleyError error) {
        // Any network error from any of the four requests ends up here, with one generic message
        // and no retry.
        dismissProgress();
        application.showMsg("请求失败");
    }

    /**
     * Renders each entry as one row: start time, a work-type label and the wage, with the wage
     * colored by type.
     */
    public class EntryAdapter extends BaseListAdapter<CountInfoEntity> {


        public EntryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches views only for new rows; recycled rows reuse the holder stored
            // in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_for_count_list, null);
                holder.tv_a = (TextView) convertView
                        .findViewById(R.id.tv_a);
                holder.tv_b = (TextView) convertView
                        .findViewById(R.id.tv_b);
                holder.tv_c = (TextView) convertView
                        .findViewById(R.id.tv_c);
                holder.tv_d = (TextView) convertView
                        .findViewById(R.id.tv_d);
                holder.tv_e = (TextView) convertView
                        .findViewById(R.id.tv_e);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_a.setText(mList.get(position).getStarttime());
            if (mList.get(position).getWork_type().equals("1")) {
                holder.tv_b.setText("点工");
                holder.tv_c.setTextColor(Color.RED);
                // a zero wage on a day-work entry marks a rest day
                if (!TextUtils.isEmpty(mList.get(position).getWage()) && Float.valueOf(mList.get(position).getWage()) == 0) {
                    holder.tv_c.setText("休息");
                } else {
                    holder.tv_c.setText(mList.get(position).getWage());
                }

            } else if (mList.get(position).getWork_type().equals("2")) {
                holder.tv_b.setText("包工");
                // Contract-work and day-work amounts are red; loan amounts use the deep green
                // color resource.
                holder.tv_c.setTextColor(Color.RED);
                holder.tv_c.setText(mList.get(position).getWage());
            } else if (mList.get(position).getWork_type().equals("5")) {
                holder.tv_b.setText("借支");
                holder.tv_c.setTextColor(HistoryUserDetailActivity.this.getResources().getColor(R.color.green_deep));
                holder.tv_c.setText(mList.get(position).getWage());
            }
            // The layout's last two text views are not used on this screen and are always hidden.
            holder.tv_d.setVisibility(View.GONE);
            holder.tv_e.setVisibility(View.GONE);
            return convertView;
        }

        private class ViewHolder {
            TextView tv_a, tv_b, tv_c, tv_d, tv_e;
        }
    }

}
