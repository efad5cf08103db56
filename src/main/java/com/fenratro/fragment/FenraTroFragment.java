/*
 * Shows the going job releases in a list. onResume starts GetGoingJobsNet on the thread pool when
 * the network is up, and the reply arrives on the main thread in onInterfaceActionComplete, which
 * fills JobAdapter and sets the empty-state text. tv_empty is shown only while the adapter holds
 * no rows, so an offline or failed refresh keeps the rows already on screen and hides its message
 * behind them.
 */
package com.fenratro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.entity.ReleaseInfoEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetGoingJobsNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;

/**
 * The worker's 找活 tab: the going job releases from the server.
 */
public class FenraTroFragment extends BaseFragment implements BaseNet.InterfaceCallback {

	/**
	 * These are set in onCreateView, and httpgetjobs and the callback use tv_empty and adapter, so
	 * they rely on onCreateView having run before onResume.
	 */
	ListView listview;
	TextView tv_empty;
	JobAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fenratro, container, false);
		listview = (ListView) v.findViewById(R.id.listview);
		tv_empty = (TextView) v.findViewById(R.id.tv_empty);
		adapter = new JobAdapter(mContext);
		listview.setAdapter(adapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched on every resume, so a release posted or taken down meanwhile shows on return.
		httpgetjobs();
	}

	private void httpgetjobs() {
		// Offline, no request is made, and the message is visible only when the list is still
		// empty, as on a first visit without network.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			CommonTools.ThreadPool(new GetGoingJobsNet(this));
		} else {
			tv_empty.setText("网络不可用");
			tv_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// A reply can arrive after the fragment was detached, and then its views are left
		// untouched.
		if (!isAdded())
			return;
		// 32772 is the cmdType GetGoingJobsNet hands to BaseNet, so replies from any other call
		// are ignored.
		if (cmdType == 32772) {
			GetGoingJobsNet net = (GetGoingJobsNet) object;
			// Status "0" replaces the rows with the reply's list, which BaseNet.parseList makes
			// empty rather than null when the key is missing; any other status shows the server's
			// msg and keeps the old rows.
			if ("0".equals(net.getStatus())) {
				adapter.setList(net.getList());
				// This text is set even when rows came back, but the next line shows it only for
				// an empty list.
				tv_empty.setText("暂时没有招工信息");
			} else {
				tv_empty.setText(net.getMsg());
			}
			tv_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
	}

	public class JobAdapter extends BaseListAdapter<ReleaseInfoEntity> {

		public JobAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets its four TextViews looked up once and cached in a ViewHolder on the
			// view's tag, and a recycled row reuses them without findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_going_job, parent, false);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_publisher = (TextView) convertView.findViewById(R.id.tv_publisher);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// mList is the adapter's list filled by setList, and position indexes it directly.
			ReleaseInfoEntity info = mList.get(position);
			holder.tv_title.setText(info.getTitle());
			holder.tv_content.setText(info.getContent());
			holder.tv_publisher.setText(info.getPublisher());
			holder.tv_time.setText(info.getTime());
			return convertView;
		}

		private class ViewHolder {
			TextView tv_title, tv_content, tv_publisher, tv_time;
		}
	}
}
