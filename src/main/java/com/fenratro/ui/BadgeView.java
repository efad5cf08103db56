/*
 * Puts a small rounded count on top of another view. The constructor styles the badge, then moves
 * the target into a new FrameLayout placed where the target was, with the badge as the frame's
 * second child. Positions are FrameLayout gravities plus margins set by applyPosition, and the
 * count is shown with ShowBadge or increment.
 */
package com.fenratro.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red counter drawn over a target view. The constructor wraps the target in a FrameLayout
 * that takes the target's place and layout parameters in its parent, and puts the badge on top of
 * it. The badge starts hidden. It is made in code only (no layout constructor: a
 * (Context, AttributeSet) one would make new BadgeView(context, findViewById(..)) ambiguous).
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	/** At the right end, vertically centred: a mark beside a row's label. */
	public static final int POSITION_CENTER_RIGHT = 5;
	/** The top right corner, pulled a little inwards: a count on a text line. */
	public static final int POSITION_TOP_RIGHT_INSIDE = 6;

	/**
	 * Null when the badge was made without a target. The badge is then in no frame, and
	 * setBadgePosition only records the value.
	 */
	private View target;
	private int badgePosition = POSITION_TOP_RIGHT;

	/**
	 * init runs before attachToTarget, so the badge already has its style and hidden state when it
	 * joins the frame.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		init();
		if (target != null) {
			attachToTarget(target);
		}
	}

	private void init() {
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		// Sizes are given in dp and turned into pixels; at density 2, the 5 dp side padding is 10
		// px.
		int padH = dip(5);
		int padV = dip(1);
		setPadding(padH, padV, padH, padV);
		setMinWidth(dip(16));
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		// The 9 dp corner radius rounds the ends; a count wider than the 16 dp minimum stretches
		// the shape into a pill.
		bg.setCornerRadius(dip(9));
		bg.setColor(Color.parseColor("#e53935"));
		setBackground(bg);
		// Starts hidden; show, or ShowBadge with a count above 0, makes it appear.
		setVisibility(View.GONE);
	}

	private void attachToTarget(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(getContext());
		if (parent != null) {
			// Keeping the index and layout params lets the frame take exactly the target's slot,
			// so siblings and weights in the parent stay as they were.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// The target must leave its parent before it can be added to the frame, since a view
			// has only one parent.
			parent.removeView(target);
			parent.addView(frame, index, lp);
			// The target fills the frame in the directions in which it filled its own space.
			int w = lp != null && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT
					? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
			int h = lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT
					? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
			// For example, a target 100 dp wide in its parent gives the frame width 100 dp and the
			// target MATCH_PARENT, so it still shows 100 dp wide. A WRAP_CONTENT target stays
			// WRAP_CONTENT, and the frame wraps it.
			frame.addView(target, new FrameLayout.LayoutParams(w, h));
		} else {
			// With no parent, the frame is not placed anywhere; the caller has to add it, and can
			// reach it as the target's parent.
			frame.addView(target);
		}
		// Added after the target so that it is drawn over it.
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The badge now has FrameLayout params, so the current position, top right by default,
		// takes effect.
		applyPosition();
	}

	public View getTarget() {
		return target;
	}

	/** 1 top left, 2 top right (the default), 3 bottom left, 4 bottom right, 5 centre right, 6 top right inside. */
	public void setBadgePosition(int position) {
		// Stored even when there is no frame; applyPosition then does nothing.
		this.badgePosition = position;
		applyPosition();
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	private void applyPosition() {
		// A badge that is not a child of a FrameLayout, such as one built without a target, has
		// nothing to position.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Margins are cleared first, so switching from position 5 or 6 to another position does
		// not keep the old inset.
		lp.setMargins(0, 0, 0, 0);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			lp.rightMargin = dip(8);
			break;
		case POSITION_TOP_RIGHT_INSIDE:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.topMargin = dip(2);
			lp.rightMargin = dip(6);
			break;
		case POSITION_TOP_RIGHT:
		// Any unknown number falls back to top right.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// Setting the params again makes the layout pick up the new gravity and margins.
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Adds to the number shown (an empty or non-number text counts as 0) and returns the new count. */
	public int increment(int offset) {
		int count = 0;
		CharSequence text = getText();
		if (text != null) {
			try {
				// Surrounding spaces are trimmed, so text " 3 " with offset 2 gives 5; a negative
				// offset can take the count below 0.
				count = Integer.parseInt(text.toString().trim());
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		count += offset;
		// Visibility is left as it is, so a hidden badge stays hidden after increment.
		setText(String.valueOf(count));
		return count;
	}

	/** Shows the count when it is above 0, else hides the badge. */
	public void ShowBadge(int count) {
		// A count of 0 or less only hides the badge; the old text stays and reappears on show().
		if (count > 0) {
			setText(String.valueOf(count));
			show();
		} else {
			hide();
		}
	}

	private int dip(float value) {
		// The pixel value is truncated, so 1.5 dp at density 1 becomes 1 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
