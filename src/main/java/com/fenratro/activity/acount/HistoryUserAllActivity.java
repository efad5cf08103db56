/*
 * Shows a salary overview listing either foremen or workers, chosen by whether Utils.getRole() is
 * "1", with each person's paid and unpaid amounts and totals for the role. onCreate binds the
 * views and sets the role's wording. Each onResume then starts two background requests through
 * CommonTools.ThreadPool, one for the person list and one for the totals, and both report back to
 * this activity. onInterfaceActionComplete tells the replies apart by command type 16400 or 16402,
 * then fills UserAdapter or the three total fields. The adapter draws each row's bar from its
 * amounts and gathers people whose name holds "[离开]" under one header that can be opened or closed
 * through the shared isShow flag.
 */
package com.fenratro.activity.acount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.SaveToPhoneDialog;
import com.fenratro.entity.LeaderUserInfoEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetUserAllCountNet;
import com.fenratro.network.LeaderTotalCountNet;
import com.fenratro.ui.ListViewForScrollView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.Utils;

import java.util.HashMap;

/**
 * 工头或工人总览
 */
public class HistoryUserAllActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BaseNet.InterfaceCallback, View.OnClickListener {

    TextView tv_total_bepaid, tv_total_beenpaid, tv_total_notpaid;
    ListViewForScrollView listview;
    TextView right;
    UserAdapter adapter;
    /**
     * Whether the rows of people marked "[离开]" are expanded. Every row of UserAdapter reads it,
     * and clicking the "已离开" header flips it and redraws the whole list.
     */
    Boolean isShow=false;
    Button btn_save_to_phone;
    /**
     * Role-dependent labels and legends. UserAdapter reads the two legend texts back to build row
     * strings, so the wording chosen in initview carries into every row.
     */
    TextView tv_beenpaid_label,tv_notpaid_label,tv_bepaid_label,tv_beenpaid_legend,tv_notpaid_legend;
    LinearLayout li_history_salary_user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_salary_user);
        // initview must run before any row is drawn, because the adapter builds row text from the
        // legend views set up there.
        initview();
        addlistender();
        initdata();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data loads here rather than in onCreate, so the list and the totals are fetched again
        // each time the screen comes back to the foreground.
        httpdata();

    }

    private void httpdata() {
        httpgetdata();
        httpgettotaldata();
    }

    private void initview() {
        right = (TextView) findViewById(R.id.right_tv);
        right.setVisibility(View.VISIBLE);
        right.setText("对账");
        listview = (ListViewForScrollView) findViewById(R.id.list_year_salary);
        tv_total_beenpaid = (TextView) findViewById(R.id.tv_total_beenpaid);
        tv_total_bepaid = (TextView) findViewById(R.id.tv_total_bepaid);
        tv_total_notpaid = (TextView) findViewById(R.id.tv_total_notpaid);
        LinearLayout li_main = (LinearLayout) findViewById(R.id.li_main);
        btn_save_to_phone = (Button) findViewById(R.id.btn_save_to_phone);
        li_history_salary_user = (LinearLayout) findViewById(R.id.li_history_salary_user);

        // The summary block is sized from the screen width, not its height: a 1080-pixel-wide
        // screen gives it a height of 360 pixels.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) li_main.getLayoutParams();
        linearParams .height=CommonTools.getScreenWidth(mContext)/3;
        li_main.setLayoutParams(linearParams);

        tv_beenpaid_label= (TextView) findViewById(R.id.textView1);
        tv_notpaid_label= (TextView) findViewById(R.id.textView2);
        tv_bepaid_label= (TextView) findViewById(R.id.textView3);
        tv_beenpaid_legend= (TextView) findViewById(R.id.textView4);
        tv_notpaid_legend= (TextView) findViewById(R.id.textView5);
        // Role "1" lists foremen and words amounts as received or receivable. Any other role lists
        // workers and words them as paid or payable. The same check picks the request argument in
        // httpgetdata and httpgettotaldata.
        if (Utils.getRole().equals("1")) {
            setTitle("工头总览");
            tv_beenpaid_label.setText("已收");
            tv_notpaid_label.setText("未收");
            tv_bepaid_label.setText("应收");
            tv_beenpaid_legend.setText("已收");
            tv_notpaid_legend.setText("未收");
        } else {
            setTitle("工人总览");
            tv_beenpaid_label.setText("已付");
            tv_notpaid_label.setText("未付");
            tv_bepaid_label.setText("应付");
            tv_beenpaid_legend.setText("已付");
            tv_notpaid_legend.setText("未付");
        }
      setViewFailure();

    }

    private void addlistender() {
        listview.setOnItemClickListener(this);
        btn_save_to_phone.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    private void initdata() {
        // Rows arrive only through setList when the 16400 reply succeeds.
        adapter = new UserAdapter(mContext);
        listview.setAdapter(adapter);
    }

    private void httpgettotaldata() {

        if (Utils.getRole().equals("1")) {
            // The totals request passes "1" for role "1" and "2" for every other role, and its
            // reply comes back with command type 16402.
            LeaderTotalCountNet net = new LeaderTotalCountNet("1", HistoryUserAllActivity.this);
            CommonTools.ThreadPool(net);
        } else {
            LeaderTotalCountNet net = new LeaderTotalCountNet("2", HistoryUserAllActivity.this);
            CommonTools.ThreadPool(net);
        }
    }

    private void httpgetdata() {
        // Only the list request shows the progress indicator. The callback dismisses it on any
        // reply, so whichever of the two requests answers first hides it.
        showDefaultProgress();
        if (Utils.getRole().equals("1")) {
            GetUserAllCountNet net = new GetUserAllCountNet("1", HistoryUserAllActivity.this);
            CommonTools.ThreadPool(net);
        } else {
            GetUserAllCountNet net = new GetUserAllCountNet("2", HistoryUserAllActivity.this);
            CommonTools.ThreadPool(net);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, HistoryUserDetailActivity.class);
        // The tapped entry's foreman_id and name are handed to the detail screen as extras.
        intent.putExtra("foreman_id", adapter.getList().get(position).getForeman_id());
        intent.putExtra("name", adapter.getList().get(position).getUsername());
        toActivity(intent);
    }

    @Override
    public void onInterfaceActionComplete(int cmdType, BaseNet object) {
        // Both requests end here, so the indicator is dismissed whichever reply this is.
        dismissProgress();
        if (cmdType == 16400) {
            GetUserAllCountNet net = (GetUserAllCountNet) object;
            // A status of "0" counts as success. On any other status the list is left unchanged
            // and the server's message is shown.
            if (net.getStatus().equals("0")) {
                adapter.setList(net.getList());
                if (!net.getList().isEmpty()) {
                    goneFailure();
                    li_history_salary_user.setVisibility(View.VISIBLE);
                } else {
                    // An empty list turns the failure view into a prompt. Its button opens
                    // PhoneContactsActivity to add a foreman or worker and closes this screen.
                    showFailure();
                    if (Utils.getRole().equals("1")) {
                        tvNoData.setText("还没有工头");
                        SquareBtn.setText("添加工头");
                    }else{
                        tvNoData.setText("还没有工人");
                        SquareBtn.setText("添加工人");
                    }
                    SquareBtn.setTextColor(Color.WHITE);
                    SquareBtn.setVisibility(View.VISIBLE);
                    showFailureOnClick(new OnClickCallBack() {
                        @Override
                        public void callBack() {
                            toActivity(PhoneContactsActivity.class);
                            finishActivity();
                        }
                    });
                    li_history_salary_user.setVisibility(View.GONE);

                }

            } else {
                application.showMsg(net.getMsg());
            }
        } else if (cmdType == 16402) {
            LeaderTotalCountNet net = (LeaderTotalCountNet) object;
            // Totals are written only on status "0". Any other status leaves the previous figures
            // in place and shows no message.
            if (net.getStatus().equals("0")) {
                tv_total_bepaid.setText(net.getUsercountinfo().getBe_paid());
                tv_total_beenpaid.setText(net.getUsercountinfo().getBeen_paid());
                tv_total_notpaid.setText(net.getUsercountinfo().getNot_paid());
            }
        }
    }

    @Override
    public void onInterfaceErrorComplete(VolleyError error) {
        // Both requests share this handler, so a failure of either one shows the same generic
        // message.
        dismissProgress();
        application.showMsg("请求失败");
    }

    @Override
    public void onClick(View view) {
        // Each click sends an analytics event under "工资清单", with the "位置" value naming which
        // control was tapped.
        HashMap<String, String> maps = new HashMap<String, String>();
        switch (view.getId()) {
            case R.id.btn_save_to_phone: {
                maps.put("位置", "全部_保存(下面)");
                MobclickAgent.onEvent(mContext, "工资清单", maps);
                SaveToPhoneDialog saveToPhoneDialog = new SaveToPhoneDialog(mContext);
                saveToPhoneDialog.show();
            }
            break;
            case R.id.right_tv: {
                toActivity(WorkerAcountHelperBalanceActivity.class);
                maps.put("位置", "对账");
                MobclickAgent.onEvent(mContext, "工资清单", maps);
            }
            break;
        }

    }

    /**
     * Row adapter over LeaderUserInfoEntity. It reads the activity's isShow flag, legend views and
     * adapter field, so it depends on the enclosing activity's state.
     */
    public class UserAdapter extends BaseListAdapter<LeaderUserInfoEntity> {
        public UserAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row reuses the holder made at its first inflation, so the visibility and
            // text set below overwrite whatever that row last showed.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_for_alluser_salary, null);
                holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
                holder.tv_total_a = (TextView) convertView.findViewById(R.id.tv_total_a);
                holder.tv_user_name_a = (TextView) convertView.findViewById(R.id.tv_name_a);
                holder.tv_user_name_b = (TextView) convertView.findViewById(R.id.tv_name_b);
                holder.tv_weishou = (TextView) convertView.findViewById(R.id.tv_weishou);
                holder.tv_yishou = (TextView) convertView.findViewById(R.id.tv_yishou);
                holder.header = (TextView) convertView.findViewById(R.id.header);
                holder.tv_done = (TextView) convertView.findViewById(R.id.tv_done);
                holder.vsw = (ViewSwitcher) convertView.findViewById(R.id.vsw);
                holder.li_listview=(LinearLayout)convertView.findViewById(R.id.li_listview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.header.setBackgroundColor(getResources().getColor(R.color.gray_light));
            holder.header.setTextColor(getResources().getColor(R.color.gray));
            holder.header.setGravity(Gravity.CENTER_VERTICAL);
            //未离开的工人
             if (!mList.get(position).getUsername()
                    .contains("[离开]")) {
                 // An active person's row is always shown, and the group header is hidden on it.
                 holder.header.setVisibility(View.GONE);
                 holder.li_listview.setVisibility(View.VISIBLE);
            }

            // Collapsed state. Grouping applies only when the first entry is active, so any left
            // entry sits at index 1 or later and position - 1 never goes negative. The first left
            // entry after an active one becomes the "已离开" header with its own row hidden. Each
            // later left entry that follows another left entry is hidden entirely and returned
            // early, which skips the amount drawing below.
            if (!isShow) {
               // 离开的头部
                if (!mList.get(0).getUsername()
                        .contains("[离开]")) {
                    if (mList.get(position).getUsername()
                            .contains("[离开]")) {
                        //离开的item
                        if (mList.get(position - 1).getUsername()
                                .contains("[离开]")) {
                                 holder.header.setVisibility(View.GONE);
                                 holder.li_listview.setVisibility(View.GONE);
                                 return convertView;

                        } else {
                            // setCompoundDrawables uses the drawable's own bounds, so they are set
                            // first at 50 by 50. The right-pointing arrow marks the group as
                            // closed, and a tap sets isShow so the expanded branch takes over on
                            // redraw.
                            Drawable drawabletop = getResources().getDrawable(R.drawable.calender_right_press);
                            drawabletop.setBounds(0, 0, 50, 50);
                            holder.header
                                    .setCompoundDrawables(drawabletop, null, null, null);
                            holder.header.setText("已离开");
                            holder.header.setVisibility(View.VISIBLE);
                            holder.li_listview.setVisibility(View.GONE);

                            holder.header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isShow=true;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                    }
                }
            }
            // Expanded state, with the same grouping, but every left entry shows its row. The
            // first one also carries the header with a downward arrow, and tapping it clears
            // isShow to close the group again.
            if (isShow) {
                if (!mList.get(0).getUsername()
                        .contains("[离开]")) {
                    if (mList.get(position).getUsername()
                            .contains("[离开]")) {
                        if (mList.get(position - 1).getUsername() .contains("[离开]")) {
                        holder.header.setVisibility(View.GONE);
                           holder.li_listview.setVisibility(View.VISIBLE);

                    } else {
                        Drawable drawabletop = getResources().getDrawable(R.drawable.calender_bottom_press);
                        drawabletop.setBounds(0, 0, 50, 50);
                        holder.header.setCompoundDrawables(drawabletop, null, null, null);
                        holder.header.setText("已离开");
                        holder.header.setVisibility(View.VISIBLE);
                        holder.li_listview.setVisibility(View.VISIBLE);
                        holder.header.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isShow=false;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    }
                }
            }

            // The first character of the name becomes the avatar text, so the name must be
            // non-empty for substring(0, 1).
            holder.tv_header.setText((mList.get(position).getUsername()).substring(0, 1));
            holder.tv_user_name_a.setText(mList.get(position).getUsername());
            holder.tv_user_name_b.setText(mList.get(position).getUsername());
            holder.tv_total_a.setText(mList.get(position).getBe_paid());
            // Float.valueOf throws on a null or non-numeric amount. The catch then shows an empty
            // bar, as for all-zero amounts.
            try {
                float yishou = Float.valueOf(mList.get(position).getBeen_paid());
                float weishou = Float.valueOf(mList.get(position).getNot_paid());
                float total = Float.valueOf(mList.get(position).getBe_paid());
                // Bar weights are the received and unpaid shares of their sum: 300 received and
                // 700 unpaid give weights 0.3 and 0.7. When both are 0, the float division gives
                // NaN rather than throwing, so the all-zero case falls to the first branch below,
                // not to the catch.
                holder.tv_yishou.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, yishou / (yishou + weishou)));
                holder.tv_weishou.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weishou / (yishou + weishou)));
                // Branches are tried in order. All zero shows an empty bar, and nothing received
                // shows only the unpaid text. Received reaching the total switches the
                // ViewSwitcher to its second child, the finished badge. Anything else shows both
                // figures. For example, 1000 received of a 1000 total with 0 unpaid gives the
                // green badge, while 1200 received with -200 unpaid gives the red one.
                if (yishou == 0 && weishou == 0 && total == 0) {
                    holder.vsw.setDisplayedChild(0);
                    holder.tv_yishou.setText("");
                    holder.tv_weishou.setText("");
                } else if (yishou <= 0) {
                    holder.vsw.setDisplayedChild(0);
                    holder.tv_yishou.setText("");
                    holder.tv_weishou.setText(tv_notpaid_legend.getText() + ":" + mList.get(position).getNot_paid() + "元");
                } else if (yishou >= total) {
                    holder.vsw.setDisplayedChild(1);
                    // A negative unpaid amount shows the red "欠钱啦" badge instead of "已收齐" (or "已付齐").
                    if (weishou < 0) {
                        holder.tv_done.setText("欠钱啦");
                        holder.tv_done.setBackgroundResource(R.drawable.btn_bg_red);
                    } else {
                        holder.tv_done.setBackgroundResource(R.drawable.selector_wane_green);
                        holder.tv_done.setText(tv_beenpaid_legend.getText() + "齐");
                    }

                } else {
                    holder.vsw.setDisplayedChild(0);
                    // Partly settled, for example 300 of 1000: both amounts appear with the role's
                    // legend words, giving "已收:300元" and "未收:700元" for role "1".
                    holder.tv_yishou.setText(tv_beenpaid_legend.getText() + ":" + mList.get(position).getBeen_paid() + "元");
                    holder.tv_weishou.setText(tv_notpaid_legend.getText() + ":" + mList.get(position).getNot_paid() + "元");
                }
            } catch (Exception e) {
                holder.vsw.setDisplayedChild(0);
                holder.tv_yishou.setText("");
                holder.tv_weishou.setText("");
            }
            return convertView;
        }

        /**
         * Keeps a row's views in its tag so recycled rows skip findViewById. header is the "已离开"
         * group header, and li_listview is the row body whose visibility the grouping switches.
         */
        private class ViewHolder {
            TextView tv_header, tv_total_a, tv_user_name_a, tv_user_name_b, tv_weishou, tv_yishou, header, tv_done;
            ViewSwitcher vsw;
            LinearLayout li_listview;

        }
    }
}
