/*
 * Shows the locally stored friends on every resume, then asks the server for a fresh list, which
 * replaces the table and redraws the rows. Each row's label and each tap follow the same rule: a
 * non-empty uid means reconcile, and an empty one means invite. Without a network, after a failed
 * status or after an error, the local list stays on screen.
 */
package com.fenratro.activity.acount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetFriendListNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

import java.util.List;

/**
 * 对账: the friends to reconcile with. A friend linked to a registered user (uid set) opens the
 * comparison, any other the invitation.
 */
public class WorkerAcountHelperBalanceActivity extends BaseActivity implements BaseNet.InterfaceCallback,
		AdapterView.OnItemClickListener {

	ListView listview;
	FriendAdapter adapter;
	DBExecutor database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_helper_balance);
		setTitle("对账");
		listview = (ListView) findViewById(R.id.listview);
		setViewFailure();
		adapter = new FriendAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		database = DBExecutor.getInstance(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local table shows at once; the server list then refreshes it, so a link made by an
		// invitation shows on return.
		showlist(database.findAll(FriendInfoTemp.class));
		// Runs without a progress dialog, so the local rows stay usable while the request is out.
		// With no network, nothing is requested.
		httpgetfriendlist();
	}

	private void showlist(List<FriendInfoTemp> list) {
		adapter.setList(list);
		if (list.isEmpty()) {
			showFailure();
			// Role "1" is told to add a leader first. Every other role is told to add a worker.
			tvNoData.setText(Utils.getRole().equals("1") ? "还没有工头，先添加工头吧" : "还没有工人，先添加工人吧");
		} else {
			goneFailure();
		}
	}

	private void httpgetfriendlist() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			if (Utils.getRole().equals("1")) {
				CommonTools.ThreadPool(new GetFriendListNet("1", this));
			} else {
				CommonTools.ThreadPool(new GetFriendListNet("2", this));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FriendInfoTemp friend = adapter.getList().get(position);
		// A null or empty uid means the friend has no linked user, so the tap opens the invitation
		// instead.
		if (!TextUtils.isEmpty(friend.getUid())) {
			Intent intent = new Intent(mContext, WorkerAcountHelperBalanceSalaryActivity.class);
			intent.putExtra("friend", friend);
			// The uid goes both inside the friend and as a separate "him_uid" extra.
			intent.putExtra("him_uid", friend.getUid());
			toActivity(intent);
		} else {
			Intent intent = new Intent(mContext, WorkerAcountHelperBalanceInventActivity.class);
			intent.putExtra("friend", friend);
			toActivity(intent);
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		if (cmdType == 16386) {
			GetFriendListNet net = (GetFriendListNet) object;
			if ("0".equals(net.getStatus())) {
				// The table is replaced and then read back, so the rows on screen always come from
				// the table, not straight from the response.
				database.deleteAll(FriendInfoTemp.class);
				database.insertAll(net.getFriendList());
				showlist(database.findAll(FriendInfoTemp.class));
			} else {
				// On a failed status the local rows stay on screen.
				application.showMsg(net.getMsg());
			}
		}
	}

	/**
	 * Errors are ignored, so the list shown from the local table remains.
	 */
	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
	}

	/** One row per friend: name, phone and whether the two can reconcile yet. */
	public class FriendAdapter extends BaseListAdapter<FriendInfoTemp> {

		public FriendAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_helper_balance_friend, parent, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FriendInfoTemp friend = mList.get(position);
			holder.tv_name.setText(friend.getUsername());
			holder.tv_phone.setText(friend.getPhonenum());
			// The same uid test as onItemClick, so each row's label matches the screen its tap
			// opens.
			if (!TextUtils.isEmpty(friend.getUid())) {
				holder.tv_state.setText("去对账");
			} else {
				holder.tv_state.setText("邀请对账");
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name, tv_phone, tv_state;
		}
	}
}
