/*
 * Gives every screen the same lifecycle wiring. onCreate adds the activity to the application's
 * stack and registers it with EventBus, and onDestroy undoes both and closes the progress dialog,
 * so subclasses must call through to both methods. The title-bar helpers look views up by id on
 * each call and do nothing when the layout lacks them. Every touch passes through
 * dispatchTouchEvent, which feeds trackSwipe before the views see it; a qualifying swipe finishes
 * the screen. The no-data views are looked up lazily on first use.
 */
package com.fenratro.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.utils.CommonTools;
import com.mingongzhijia.R;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen: the title bar (include title_bar: title_back, title_tv, right_tv), the
 * no-data view (include no_data: no_data_layout, tv_no_data, square_btn), a progress dialog, swipe
 * right from the left edge to go back, and EventBus messages handed to onEvent.
 */
public class BaseActivity extends FragmentActivity {

	/** A swipe must start within this many dp of the left edge. */
	private static final int SWIPE_EDGE_DP = 30;
	/** A swipe this many dp to the right goes back. */
	private static final int SWIPE_DISTANCE_DP = 120;
	/** Or a shorter swipe this fast, in dp per second. */
	private static final int SWIPE_VELOCITY_DP = 800;

	protected Context mContext;
	protected BaseApplication application;
	protected TextView tvNoData;
	protected Button SquareBtn;

	private View noDataLayout;
	private ProgressDialog progressDialog;

	private boolean swipeBackEnable = true;
	private boolean swipeTracking = false;
	private float swipeStartX, swipeStartY;
	private VelocityTracker velocityTracker;

	/** The no-data button's action, see showFailureOnClick. */
	public interface OnClickCallBack {
		void callBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		application = BaseApplication.getInstance();
		application.addActivity(this);
		// Paired with unregister in onDestroy. Without that pairing, EventBus would keep
		// delivering to, and holding, a destroyed screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The dialog is dismissed before the activity goes away, so it is not left attached to a
		// destroyed window.
		dismissProgress();
		application.removeActivity(this);
		super.onDestroy();
	}

	/** EventBus delivers every EventBusMessageEntity here, on the main thread. */
	public void onEventMainThread(EventBusMessageEntity entity) {
		onEvent(entity);
	}

	/** Override to react to EventBus messages. */
	protected void onEvent(EventBusMessageEntity entity) {
	}

	public void toActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void toActivity(Intent intent) {
		startActivity(intent);
	}

	public void finishActivity() {
		finish();
	}

	/** The title bar's back (android:onClick="onBack"). */
	public void onBack(View view) {
		finishActivity();
	}

	/** Shows the text in the title bar. */
	public void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/** Visibility (View.VISIBLE, INVISIBLE or GONE) of the title bar's back, title and right view. */
	public void hideOrShowView(int back, int title, int right) {
		setVisibility(R.id.title_back, back);
		setVisibility(R.id.title_tv, title);
		setVisibility(R.id.right_tv, right);
	}

	private void setVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/** Whether a swipe right from the left edge finishes this screen (on by default). */
	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnable && trackSwipe(ev)) {
			// The swipe went back: the views get a cancel instead of the finger's release, so no
			// tap fires under it.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Follows a swipe from the left edge; true when it finished this screen. */
	private boolean trackSwipe(MotionEvent ev) {
		boolean back = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only for a down within SWIPE_EDGE_DP of the left edge, converted to
			// pixels. A down anywhere else still clears state left over from an earlier gesture.
			swipeTracking = ev.getX() <= CommonTools.dip2px(this, SWIPE_EDGE_DP);
			swipeStartX = ev.getX();
			swipeStartY = ev.getY();
			// A tracker left from a gesture that never got an up or cancel is recycled before a
			// new one is taken.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			if (swipeTracking) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (swipeTracking && velocityTracker != null) {
				velocityTracker.addMovement(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swipeTracking) {
				// dx keeps its sign, so only rightward swipes count. dy is absolute, since drift
				// in either vertical direction weighs against the swipe.
				float dx = ev.getX() - swipeStartX;
				float dy = Math.abs(ev.getY() - swipeStartY);
				float velocity = 0;
				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
					// A unit of 1000 gives the velocity in pixels per second, which matches the
					// pixel thresholds below.
					velocityTracker.computeCurrentVelocity(1000);
					velocity = velocityTracker.getXVelocity();
				}
				// A swipe qualifies if it is long enough (SWIPE_DISTANCE_DP), or if it passes
				// SWIPE_EDGE_DP while moving at least SWIPE_VELOCITY_DP per second. Either way it
				// must also be mostly horizontal: dx 300 with dy 100 passes, but dy 160 fails dx >
				// 2 * dy.
				boolean far = dx >= CommonTools.dip2px(this, SWIPE_DISTANCE_DP);
				boolean fast = dx >= CommonTools.dip2px(this, SWIPE_EDGE_DP)
						&& velocity >= CommonTools.dip2px(this, SWIPE_VELOCITY_DP);
				if ((far || fast) && dx > 2 * dy) {
					finishActivity();
					back = true;
				}
			}
			// fall through: the gesture is over
		case MotionEvent.ACTION_CANCEL:
			// Both up and cancel reach this point, so the tracker is always released when a
			// gesture ends.
			swipeTracking = false;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		default:
			break;
		}
		return back;
	}

	public void showProgress(String message) {
		// Skipped while the screen is finishing, since a dialog shown then would outlive its
		// window.
		if (isFinishing()) {
			return;
		}
		// One dialog is created lazily and reused. A second call while it is showing only swaps
		// the message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void showDefaultProgress() {
		showProgress("加载中...");
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Finds the no-data view of the layout (include no_data). */
	public void setViewFailure() {
		noDataLayout = findViewById(R.id.no_data_layout);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		SquareBtn = (Button) findViewById(R.id.square_btn);
	}

	public void showFailure() {
		// The no-data views are looked up on first use. If the layout has no such include, nothing
		// happens.
		if (noDataLayout == null) {
			setViewFailure();
		}
		if (noDataLayout != null) {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	public void goneFailure() {
		if (noDataLayout == null) {
			setViewFailure();
		}
		if (noDataLayout != null) {
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/** A tap on the no-data button calls callBack. */
	public void showFailureOnClick(final OnClickCallBack callBack) {
		// The listener is replaced on each call, so only the latest callBack runs.
		if (SquareBtn == null) {
			setViewFailure();
		}
		if (SquareBtn != null) {
			SquareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.callBack();
				}
			});
		}
	}
}
