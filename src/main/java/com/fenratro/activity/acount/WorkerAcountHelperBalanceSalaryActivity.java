/*
 * Shows the user's point-work wage for each day beside the friend's wage for the same dates, and
 * lets the user change their own figure. Each onResume reloads the summary and the day rows with
 * GetBanlanceCompareNet, and the reply fills the two header blocks and the flat list that
 * WageAdapter draws. A wage typed in the dialog, or copied from the friend's column, is written
 * into its row before the request is sent. The row and its previous wage are kept in editrow and
 * oldwage, and the reply either keeps the new value or puts the old one back. Saves go through
 * httpEditCount, which picks the request by role and by whether the row already has an id.
 */
package com.fenratro.activity.acount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.EditDialog;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.SalaryBanlanceEntity;
import com.fenratro.entity.SalaryBanlanceSummaryEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetBanlanceCompareNet;
import com.fenratro.network.LeaderAddDianListCountNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点工，对账页面
 */
public class WorkerAcountHelperBalanceSalaryActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback,EditDialog.EditContent {
    /**
     * 上个页面传递过来的值
     */
    String him_uid;//对方的uid
    FriendInfoTemp friend;//好友的信息，从上个页面传过来

    /**
     * 编辑的dialog，修改自己的工资时调用的dialog
     */
    EditDialog editdialog;

    /**
     * 全局变量
     */
    DBExecutor database;
    WageAdapter adapter;

    /**
     * 控件
     */
    Button btn_salary_detail;
    ListView listview;
    TextView tv_friendname, tv_friendname_b;
    TextView tv_mywork, tv_myoverwork, tv_mysalary;
    TextView tv_himwork, tv_himoverwork, tv_himsalary;

    /**
     * Holds the day rows in the order the adapter shows them, so a position from the adapter
     * indexes straight into this list.
     */
    List<SalaryBanlanceEntity.BanlanceMonth> datalists = new ArrayList<SalaryBanlanceEntity.BanlanceMonth>();
    // The row whose wage is being saved and its wage before the edit, put back if the save fails.
    SalaryBanlanceEntity.BanlanceMonth editrow;
    String oldwage;

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acount_helper_balance_salary);
        initview();
        initdata();
        initdialog();
        addlistender();
        initrole();
    }

    private void initview() {
        btn_salary_detail = (Button) this.findViewById(R.id.btn_salary_detail);
        listview = (ListView) this.findViewById(R.id.listview);
        tv_friendname = (TextView) this.findViewById(R.id.tv_friendname);
        tv_friendname_b = (TextView) this.findViewById(R.id.tv_friendname_b);

        tv_mywork = (TextView) this.findViewById(R.id.tv_mywork);
        tv_myoverwork = (TextView) this.findViewById(R.id.tv_myoverwork);
        tv_mysalary = (TextView) this.findViewById(R.id.tv_mysalary);

        tv_himoverwork = (TextView) this.findViewById(R.id.tv_himoverwork);
        tv_himsalary = (TextView) this.findViewById(R.id.tv_himsalary);
        tv_himwork = (TextView) this.findViewById(R.id.tv_himwork);
    }

    private void initdata() {
        friend = (FriendInfoTemp) getIntent().getSerializableExtra("friend");
        him_uid = getIntent().getStringExtra("him_uid");
        this.setTitle("与" + friend.getUsername() + "对账");
        tv_friendname.setText(friend.getUsername());
        tv_friendname_b.setText(friend.getUsername());

        adapter = new WageAdapter(mContext);
        listview.setAdapter(adapter);

    }

    private void initdialog() {
        // This activity is the EditContent receiver, so a confirmed entry comes back through
        // onEditContent together with the tag set when the dialog was opened.
        editdialog = new EditDialog(mContext, this);
        editdialog.setUnit("元");
        editdialog.setTips("当天工资");
        // Number input with the decimal flag lets a wage such as 150.5 be typed.
        editdialog.setType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    }

    private void addlistender() {
        btn_salary_detail.setOnClickListener(this);
        // The rows have no item-click handler; editing starts only from the click listeners that
        // WageAdapter sets on each row's own views.
        listview.setOnItemClickListener(null);
    }

    private void initrole() {
        ImageView img_me_role = (ImageView) this.findViewById(R.id.img_me_role);
        ImageView img_him_role = (ImageView) this.findViewById(R.id.img_him_role);
        if (Utils.getRole().equals("1")) {
            img_me_role.setImageResource(R.drawable.pic_corner_worker);
            img_him_role.setImageResource(R.drawable.pic_corner_leader);
        } else {
            img_me_role.setImageResource(R.drawable.pic_corner_leader);
            img_him_role.setImageResource(R.drawable.pic_corner_worker);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing editrow means a request failure with no edit pending restores no row in
        // onInterfaceErrorComplete.
        editrow = null;
        showDefaultProgress();
        // The reload runs on every return to this page, including the return from the detail page,
        // so edits made elsewhere show up here.
        GetBanlanceCompareNet net = new GetBanlanceCompareNet(him_uid, Utils.getRole(), "2015", "0", this);
        CommonTools.ThreadPool(net);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_salary_detail:
                Intent intent = new Intent(mContext, WorkerAcountHelperBalanceSalaryDetailActivity.class);
                intent.putExtra("him_uid", him_uid);
                intent.putExtra("friend", friend);
                toActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The caller has already written the new wage into the row; this method only sends it. The
     * foreman id and work type "1" are added here, so callers set only the wage, id and start
     * time.
     */
    private void httpEditCount(CountInfoEntity countinfoentity) {
        showDefaultProgress();
        countinfoentity.setForeman_id(friend.getForeman_id());
        countinfoentity.setWork_type("1");
        // Role "1" always saves through WorkerSaveEditNet. Any other role does so only when the
        // row already has an id.
        if (Utils.getRole().equals("1")) {
            WorkerSaveEditNet net = new WorkerSaveEditNet(countinfoentity, Utils.getRole(), this);
            CommonTools.ThreadPool(net);
        } else {
            // A row without an id is created instead, through LeaderAddDianListCountNet. Its list
            // argument is a JSON array with one object holding the friend's foreman id, name and
            // phone, plus the new wage.
            if (TextUtils.isEmpty(countinfoentity.getId())) {
                JSONArray array = new JSONArray();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("foreman_id", friend.getForeman_id());
                map.put("username", friend.getUsername());
                map.put("phonenum", friend.getPhonenum());
                map.put("wage", countinfoentity.getWage());
                array.add(map);
                LeaderAddDianListCountNet net = new LeaderAddDianListCountNet(countinfoentity.getStarttime(), "1", array.toString(), "2", this);
                CommonTools.ThreadPool(net);
            } else {
                WorkerSaveEditNet net = new WorkerSaveEditNet(countinfoentity, Utils.getRole(), this);
                CommonTools.ThreadPool(net);
            }
        }
    }

    @Override
    public void onEditContent(String content, int tag) {
        editdialog.dismiss();
        // The tag is the row position that WageAdapter set when it opened the dialog. The row and
        // its old wage are recorded before the overwrite, so a failed save can put the old wage
        // back.
        editrow = datalists.get(tag);
        oldwage = editrow.getMe_wage();
        datalists.get(tag).setMe_wage(content);
        CountInfoEntity countinfoentity = new CountInfoEntity();
        countinfoentity.setWage(datalists.get(tag).getMe_wage());
        countinfoentity.setId(datalists.get(tag).getMe_id());
        countinfoentity.setStarttime(datalists.get(tag).getStarttime());
        httpEditCount(countinfoentity);

    }

    @Override
    public void onInterfaceActionComplete(int cmdType, final BaseNet object) {
        this.dismissProgress();
        // Command type 28673 is the reply cast to GetBanlanceCompareNet, sent from onResume.
        if (cmdType == 28673) {
            final GetBanlanceCompareNet net = (GetBanlanceCompareNet) object;
            if (net.getStatus().equals("0")) {
                SalaryBanlanceSummaryEntity entity = net.getSalaryBanlanceSummaryEntity();
                tv_himoverwork.setText("加班:" + entity.getHim_day_hours() + "小时");
                tv_himsalary.setText(entity.getHim_point());
                tv_himwork.setText("上班:" + entity.getHim_equal_day() + "天");

                tv_mysalary.setText(entity.getMe_point());
                tv_mywork.setText("上班:" + entity.getMe_equal_day() + "天");
                tv_myoverwork.setText("加班:" + entity.getMe_day_hours() + "小时");
                // Clearing first keeps a reload from adding the rows twice. Each month entry
                // carries its own list of days, and the lists are joined in order: two months with
                // 3 and 4 days give 7 rows.
                datalists.clear();
                for (int i = 0; i < net.getSalaryBanlanceEntity().size(); i++) {
                    datalists.addAll(net.getSalaryBanlanceEntity().get(i).getPoint());
                }
                adapter.setList(datalists);
            } else {
                application.showMsg(net.getMsg());
            }
        } else if (cmdType == 16388) {
            WorkerSaveEditNet net = (WorkerSaveEditNet) object;
            if (net.getStatus().equals("0")) {
                adapter.setList(datalists);
            } else {
                // On failure, the row gets its wage from before the edit back. Both outcomes redraw
                // the rows.
                editrow.setMe_wage(oldwage);
                datalists = adapter.getList();
                adapter.setList(datalists);
                application.showMsg(net.getMsg());
            }
        } else if (cmdType == 16398) {
            LeaderAddDianListCountNet net = (LeaderAddDianListCountNet) object;
            if (net.getStatus().equals("0")) {
                adapter.setList(datalists);
            } else {
                editrow.setMe_wage(oldwage);
                datalists = adapter.getList();
                adapter.setList(datalists);
                application.showMsg(net.getMsg());
            }
        }

    }

    @Override
    public void onInterfaceErrorComplete(VolleyError error) {
        this.dismissProgress();
        // editrow is null until an edit has been sent since the last onResume. A failed list load
        // with nothing pending therefore only shows the message.
        if (editrow != null) {
            editrow.setMe_wage(oldwage);
            adapter.notifyDataSetChanged();
        }
        application.showMsg("请求失败");
    }

    public class WageAdapter extends BaseListAdapter<SalaryBanlanceEntity.BanlanceMonth> {

        public WageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // The ViewHolder stored in the view's tag saves the findViewById lookups when a
            // recycled row view is reused.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_for_helper_balance, null);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_him_wage = (TextView) convertView.findViewById(R.id.tv_him_wage);
                holder.tv_me_wage = (TextView) convertView.findViewById(R.id.tv_me_wage);
                holder.tv_me_edit = (TextView) convertView.findViewById(R.id.tv_me_edit);
                holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_date.setText(mList.get(position).getStarttime());
            holder.tv_me_wage.setText(mList.get(position).getMe_wage());
            holder.tv_him_wage.setText(mList.get(position).getHim_wage());
            // The listeners are set again on every bind because a recycled view can now show a
            // different position. Tapping either the edit label or the wage opens the dialog
            // filled with the current wage and tagged with this position.
            holder.tv_me_edit.setOnClickListener(new View.OnClickListener() {//编辑
                @Override
                public void onClick(View v) {
                    editdialog.setText(mList.get(position).getMe_wage());
                    editdialog.setTag(position);
                    editdialog.show();
                }
            });
            holder.tv_me_wage.setOnClickListener(new View.OnClickListener() {//编辑
                @Override
                public void onClick(View v) {
                    editdialog.setText(mList.get(position).getMe_wage());
                    editdialog.setTag(position);
                    editdialog.show();
                }
            });
            // The copy button shows only when the two wages differ and the friend's wage is not
            // zero. With 200 against 180 it shows; with 200 against 200, or against 0, it is
            // hidden. A wage that does not parse as a number leaves the visibility as it was.
            try {
                float me = Float.valueOf(mList.get(position).getMe_wage());
                float him = Float.valueOf(mList.get(position).getHim_wage());
                if (him == me || him == 0) {
                    holder.tv_copy.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_copy.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
            // Copying puts the friend's wage into the user's column and saves it the same way
            // onEditContent does. It records editrow and oldwage first, so a failed save can
            // restore the old value.
            holder.tv_copy.setOnClickListener(new View.OnClickListener() {//复制对方的工资
                @Override
                public void onClick(View v) {
                    editrow = datalists.get(position);
                    oldwage = editrow.getMe_wage();
                    datalists.get(position).setMe_wage(mList.get(position).getHim_wage());
                    CountInfoEntity countinfoentity = new CountInfoEntity();
                    countinfoentity.setWage(datalists.get(position).getMe_wage());
                    countinfoentity.setId(datalists.get(position).getMe_id());
                    countinfoentity.setStarttime(datalists.get(position).getStarttime());
                    httpEditCount(countinfoentity);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tv_date;
            TextView tv_him_wage;
            TextView tv_me_wage;
            TextView tv_me_edit;
            TextView tv_copy;
        }
    }
}
