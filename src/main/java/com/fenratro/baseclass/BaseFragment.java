/*
 * Registers each page with EventBus from onCreate to onDestroy and forwards messages to onEvent,
 * mirroring BaseActivity. Each page gets its own lazily created progress dialog. The pager signals
 * visibility through setUserVisibleHint, and only pages already added get the onVisible or
 * onInvisible hooks.
 */
package com.fenratro.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenratro.entity.EventBusMessageEntity;

import de.greenrobot.event.EventBus;

/**
 * Base of every page. In a ViewPager, isVisible follows the page's user-visible hint; once the page
 * is added, a change of the hint calls onVisible (which calls lazyLoad) or onInvisible. Before
 * that, pages load from their own onResume, which checks isVisible.
 */
public class BaseFragment extends Fragment {

	protected Context mContext;
	protected BaseApplication application;
	/** Whether the page is the one shown (its user-visible hint). */
	protected boolean isVisible;

	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mContext and application are set only on attach, so they are null in anything that runs
		// before onAttach.
		mContext = context;
		application = BaseApplication.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The flag is recorded before the isAdded check. A page marked visible before it is
		// attached therefore still sees isVisible true when it starts.
		isVisible = isVisibleToUser;
		if (!isAdded()) {
			return;
		}
		if (isVisibleToUser) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	/** The page came into view; loads it. */
	protected void onVisible() {
		lazyLoad();
	}

	/** The page left the view. */
	protected void onInvisible() {
	}

	/** Override to load the page when it is shown. */
	protected void lazyLoad() {
	}

	/** EventBus delivers every EventBusMessageEntity here, on the main thread. */
	public void onEventMainThread(EventBusMessageEntity entity) {
		onEvent(entity);
	}

	/** Override to react to EventBus messages. */
	protected void onEvent(EventBusMessageEntity entity) {
	}

	public void toActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public void toActivity(Intent intent) {
		startActivity(intent);
	}

	public void showDefaultProgress() {
		// Skipped when there is no host activity or the host is finishing, since the dialog needs
		// a live window.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The message is fixed when the dialog is created, unlike BaseActivity's showProgress,
		// which takes one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("加载中...");
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
