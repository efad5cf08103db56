/*
 * Animates a float from zero to a target over a fixed time, showing two decimals while running and
 * the plain String.valueOf text at the end. Each view has at most one animator: a new call and
 * detaching both cancel the running one. That animator's end and cancel listeners each write the
 * final text.
 */
package com.fenratro.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts up to a number. The text always ends as String.valueOf(value), e.g.
 * 200f gives "200.0".
 */
public class NumberView extends TextView {
	private static final long DURATION = 300;
	private ValueAnimator animator;

	public NumberView(Context context) {
		super(context);
	}

	public NumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void showNumberWithAnimation(final float value) {
		// Cancelling the old animator fires its listeners, which write the old final text; the new
		// call overwrites it straight after.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		final String end = String.valueOf(value);
		// Zero, NaN and infinities skip the animation, since a run from 0 to them has nothing to
		// show or no sensible in-between values.
		if (value == 0 || Float.isNaN(value) || Float.isInfinite(value)) {
			setText(end);
			return;
		}
		animator = ValueAnimator.ofFloat(0f, value);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				// Locale.US keeps the decimal point a dot. For 200f the frames run from 0.00 up to
				// 200.00, and then the end listener shows 200.0.
				setText(String.format(Locale.US, "%.2f", v));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(end);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				setText(end);
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling sets the final text at once.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		super.onDetachedFromWindow();
	}
}
