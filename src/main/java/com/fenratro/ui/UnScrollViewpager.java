/*
 * Turns off both touch hooks of ViewPager and keeps everything else.
 */
package com.fenratro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes: pages change only through setCurrentItem, and touches go to the
 * page's own views.
 */
public class UnScrollViewpager extends ViewPager {

	public UnScrollViewpager(Context context) {
		super(context);
	}

	public UnScrollViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves every touch with the child views, so a horizontal drag never
		// starts a page swipe.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consuming the touches that reach the pager itself means it never drags either.
		return false;
	}
}
