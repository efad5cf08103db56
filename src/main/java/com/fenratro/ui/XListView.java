/*
 * Drives both gestures from onTouchEvent. Drags at the top resize a header row whose layout height
 * is visibleHeight, and drags at the bottom add up in pullUp. The lift then decides whether to
 * start a refresh, start loading or fold back. The refreshing and loading flags block new gestures
 * of their kind until the caller ends them. A DataSetObserver on the caller's adapter keeps the
 * footer's visibility in step with the row count.
 */
package com.fenratro.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the top of the list
 * down past the header's height and letting go starts a refresh (IXListViewListener.onRefresh);
 * tapping the footer, or pulling the end of the list up and letting go, starts loading more
 * (onLoadMore). Each stays in its busy state until stopRefresh / stopLoadMore. The footer is hidden
 * while the list has no rows.
 */
public class XListView extends ListView {
	/**
	 * Divides finger travel before it grows the header, so the pull feels damped: 90 px of drag
	 * adds 50 px of header.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_MORE = "点击加载更多";
	private static final String TEXT_MORE_RELEASE = "松开加载更多";
	private static final String TEXT_LOADING = "正在加载...";

	private IXListViewListener listener;
	private LinearLayout headerView;
	private TextView headerText;
	private TextView footerText;
	/**
	 * The header's full height in pixels (56dp). It is also the pull distance needed to arm a
	 * refresh, or a load at the bottom.
	 */
	private int headerHeight;
	/**
	 * The header's current layout height; 0 means folded away. Only setVisibleHeight changes it.
	 */
	private int visibleHeight = 0;
	/**
	 * Raw y of the previous touch event. -1 means no gesture is being tracked, so the next event
	 * sets a fresh baseline.
	 */
	private float lastY = -1;
	/**
	 * Upward travel gathered while the end of the list is showing; reset on every down and every
	 * lift.
	 */
	private float pullUp = 0;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * Held so the observer can be unregistered from it when another adapter replaces it.
	 */
	private ListAdapter userAdapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooter();
		}

		@Override
		public void onInvalidated() {
			updateFooter();
		}
	};

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerHeight = dip(56);

		headerView = new LinearLayout(context);
		// The header starts 0 px tall. Its text keeps a fixed height and sits at the bottom, so
		// growing the header uncovers the text from below.
		headerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.parseColor("#888888"));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setText(TEXT_PULL);
		headerView.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		// Added as not selectable, so tapping the header does not count as an item click; the
		// footer is added the same way.
		addHeaderView(headerView, null, false);

		LinearLayout footerView = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.parseColor("#888888"));
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerText.setText(TEXT_MORE);
		// Stays hidden until updateFooter sees rows.
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(48)));
		addFooterView(footerView, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (userAdapter != null) {
			userAdapter.unregisterDataSetObserver(observer);
		}
		userAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The observer is registered before super.setAdapter wraps the adapter with the header and
		// footer. updateFooter runs once here because no change has fired yet for the new rows.
		super.setAdapter(adapter);
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Ends the refresh: the header folds away. */
	public void stopRefresh() {
		refreshing = false;
		headerText.setText(TEXT_PULL);
		setVisibleHeight(0);
	}

	/** Ends loading more: the footer offers more again. */
	public void stopLoadMore() {
		loading = false;
		footerText.setText(TEXT_MORE);
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText(TEXT_REFRESHING);
		// The header is held open at its full height until stopRefresh folds it.
		setVisibleHeight(headerHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A footer tap also comes through here, so a second tap, or a tap during a refresh, does
		// nothing.
		if (loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText(TEXT_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void updateFooter() {
		boolean hasRows = userAdapter != null && userAdapter.getCount() > 0;
		footerText.setVisibility(hasRows ? View.VISIBLE : View.GONE);
	}

	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		visibleHeight = height;
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the down event did not reach this method, the first event seen sets the baseline
		// instead, so dy starts at 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header drag works only while the first row (the header) is showing, and only if the
			// header is already open or the finger is moving down. Once the header is open, upward
			// moves shrink it again.
			if (!refreshing && getFirstVisiblePosition() == 0 && (visibleHeight > 0 || dy > 0)) {
				// Example with a 168 px header: 302 px of downward drag gives 167 px, still
				// TEXT_PULL. One more 2 px step passes 168 and shows TEXT_RELEASE. Negative
				// heights clamp to 0.
				setVisibleHeight((int) (visibleHeight + dy / OFFSET_RATIO));
				headerText.setText(visibleHeight >= headerHeight ? TEXT_RELEASE : TEXT_PULL);
				// Keeps the list pinned to the top while the header grows. Returning true stops
				// the list from scrolling with the drag.
				setSelection(0);
				return true;
			}
			// getCount includes the header and footer, so the last position is the footer. Pulling
			// up arms only when the visible footer is on screen and the finger moves up.
			if (!loading && footerText.getVisibility() == View.VISIBLE
					&& getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pullUp -= dy;
				footerText.setText(pullUp >= headerHeight ? TEXT_MORE_RELEASE : TEXT_MORE);
			}
			break;
		// Up, cancel and any other action land here; getAction keeps pointer-index bits, so
		// secondary-pointer events land here too. Only an up may start work; anything else folds
		// back.
		default:
			boolean up = ev.getAction() == MotionEvent.ACTION_UP;
			lastY = -1;
			if (!refreshing && visibleHeight > 0) {
				// A header pulled to at least its full height starts the refresh; a shorter one
				// snaps closed.
				if (up && visibleHeight >= headerHeight) {
					startRefresh();
				} else {
					headerText.setText(TEXT_PULL);
					setVisibleHeight(0);
				}
			}
			if (!loading) {
				// A bottom pull of at least headerHeight starts loading; otherwise the footer text
				// goes back to TEXT_MORE.
				if (up && pullUp >= headerHeight) {
					startLoadMore();
				} else {
					footerText.setText(TEXT_MORE);
				}
			}
			pullUp = 0;
			break;
		}
		// The list still gets every event not consumed above, so normal scrolling and clicks go
		// on.
		return super.onTouchEvent(ev);
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
