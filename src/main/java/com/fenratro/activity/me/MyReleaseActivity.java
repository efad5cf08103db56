/*
 * Lists the user's job posts in one state, chosen once from the "show" extra, and lets "going"
 * posts be taken down. Both requests run through CommonTools.ThreadPool with this activity as the
 * callback. onInterfaceActionComplete tells the replies apart by cmdType. The list reply fills the
 * adapter, and a successful take-down reloads the list from the server. Progress is shown after
 * each request is queued and dismissed on every reply or error.
 */
package com.fenratro.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.entity.ReleaseInfoEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetMyReleaseListNet;
import com.fenratro.network.TakeDownReleaseNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;

/**
 * 我的招工：按 "show" 列出进行中（"going"）或已下架（"down"）的招工，进行中的可以下架。
 */
public class MyReleaseActivity extends BaseActivity implements BaseNet.InterfaceCallback {
	private ListView list_release;
	private ReleaseAdapter adapter;
	/**
	 * Always "going" or "down" after onCreate. It picks the request, the title, the empty-list
	 * text and whether rows show the take-down button.
	 */
	private String show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_release);
		show = getIntent().getStringExtra("show");
		// Any other value, including a missing extra, falls back to "going".
		if (!"down".equals(show)) {
			show = "going";
		}
		setTitle("going".equals(show) ? "招工中" : "已下架");
		list_release = (ListView) findViewById(R.id.list_release);
		adapter = new ReleaseAdapter(mContext);
		list_release.setAdapter(adapter);
		setViewFailure();
		httpgetlist();
	}

	private void httpgetlist() {
		// With no network, nothing is sent and no progress is shown, so the list keeps its current
		// content.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("没有网络");
			return;
		}
		CommonTools.ThreadPool(new GetMyReleaseListNet(show, this));
		showDefaultProgress();
	}

	private void httptakedown(String id) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("没有网络");
			return;
		}
		CommonTools.ThreadPool(new TakeDownReleaseNet(id, this));
		showDefaultProgress();
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		dismissProgress();
		// 32770 is the list reply, cast to GetMyReleaseListNet. 32771 is the take-down reply, read
		// only through BaseNet's status and message.
		if (cmdType == 32770) {
			GetMyReleaseListNet net = (GetMyReleaseListNet) object;
			// Status "0" counts as success. Any other status shows the server message and leaves
			// the list unchanged.
			if ("0".equals(net.getStatus())) {
				// setList turns a null list into an empty one, so a reply with no list shows the
				// no-data text.
				adapter.setList(net.getList());
				if (adapter.getCount() == 0) {
					showFailure();
					tvNoData.setText("going".equals(show) ? "没有招工中的信息" : "没有已下架的信息");
					list_release.setVisibility(View.GONE);
				} else {
					goneFailure();
					list_release.setVisibility(View.VISIBLE);
				}
			} else {
				application.showMsg(net.getMsg());
			}
		} else if (cmdType == 32771) {
			if ("0".equals(object.getStatus())) {
				application.showMsg("已下架");
				// The list is reloaded rather than the row removed locally, so it matches the
				// server after a take-down.
				httpgetlist();
			} else {
				application.showMsg(object.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		// An error from either request shows the same message and leaves the list as it was.
		dismissProgress();
		application.showMsg("请求失败");
	}

	public class ReleaseAdapter extends BaseListAdapter<ReleaseInfoEntity> {

		public ReleaseAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused through the ViewHolder kept in the view's tag, so the child lookups
			// run only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_my_release, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_release_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_release_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_release_time);
				holder.btn_take_down = (Button) convertView.findViewById(R.id.btn_take_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReleaseInfoEntity info = mList.get(position);
			holder.tv_title.setText(info.getTitle());
			holder.tv_content.setText(info.getContent());
			holder.tv_time.setText(info.getTime());
			// 只有进行中的招工可以下架
			if ("going".equals(show)) {
				holder.btn_take_down.setVisibility(View.VISIBLE);
				// A new listener is set on every bind, so a reused row's button always takes down
				// the item now shown in that row.
				holder.btn_take_down.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						httptakedown(info.getId());
					}
				});
			} else {
				holder.btn_take_down.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_title, tv_content, tv_time;
			Button btn_take_down;
		}
	}
}
