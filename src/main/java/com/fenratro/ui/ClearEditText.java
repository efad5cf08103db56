/*
 * Adds a tap-to-clear mark at the right end of an EditText. init takes the mark, either a right
 * compound drawable already set or a ClearMark drawn in code, and hides it. onTextChanged and
 * onFocusChanged then show it only while the field is focused and holds text, and onTouchEvent
 * empties the text when a release lands on the mark.
 */
package com.fenratro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear mark (a grey circle with a cross) at its right end while it holds
 * text and has focus. Tapping the mark empties the text.
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the usual EditText look when the view is built from a
		// layout.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable set in the layout is reused as the mark instead of a ClearMark.
		Drawable right = getCompoundDrawables()[2];
		if (right == null) {
			right = new ClearMark();
		}
		clearDrawable = right;
		// For example, 18 dp at density 2 is 36 px square. The bounds are also applied to a
		// drawable taken from the layout, resizing it.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
				getResources().getDisplayMetrics());
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lifted while the mark is shown counts; all other events pass through to
		// the EditText.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The span runs from the start of the right drawable area to the inner edge of the
			// right padding, so it covers the mark plus its drawable padding. Only x is checked.
			int left = getWidth() - getTotalPaddingRight();
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The null check is needed because the EditText constructor can report text or focus
		// changes before init has set clearDrawable.
		if (clearDrawable != null) {
			setClearIconVisible(focused && getText().length() > 0);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right one changes.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (clearDrawable != null) {
			setClearIconVisible(isFocused() && text.length() > 0);
		}
	}

	/** The clear mark, drawn in code. */
	private static class ClearMark extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			float cx = getBounds().exactCenterX();
			float cy = getBounds().exactCenterY();
			// For example, 36 px square bounds give r 18, a stroke of 4.5 px, and a cross reaching
			// 8.1 px from the centre each way.
			float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#bbbbbb"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4f);
			float a = r * 0.45f;
			canvas.drawLine(cx - a, cy - a, cx + a, cy + a, paint);
			canvas.drawLine(cx - a, cy + a, cx + a, cy - a, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Translucent because the corners around the circle are left transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
