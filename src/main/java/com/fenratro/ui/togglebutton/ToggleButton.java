/*
 * Keeps one boolean and draws it: every state change calls invalidate, so onDraw repaints the
 * track colour and the knob's side. Taps arrive through performClick, which toggles and then lets
 * View.performClick run any click listener. The setters change the same flag without calling the
 * listener.
 */
package com.fenratro.ui.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob. A tap
 * toggles it and reports the new state to OnToggleChanged; setToggleOn/setToggleOff change the
 * state without reporting.
 */
public class ToggleButton extends View {
	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int onColor = Color.parseColor("#4cd864");
	private int offColor = Color.parseColor("#dadbda");

	public ToggleButton(Context context) {
		super(context);
		init();
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The view must be clickable for View's touch handling to call performClick on a tap.
		setClickable(true);
	}

	/** A tap toggles (before any click listener runs). */
	@Override
	public boolean performClick() {
		toggle();
		// super.performClick then calls any OnClickListener, which already sees the new state.
		return super.performClick();
	}

	/** Flips the state and reports it. */
	public void toggle() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to 50 by 30 dp. resolveSize takes an exact size from the parent as given and
		// shrinks the default to fit an at-most limit.
		int w = resolveSize(dip(50), widthMeasureSpec);
		int h = resolveSize(dip(30), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// A corner radius of half the height turns the track into a pill with round ends.
		float radius = h / 2f;
		rect.set(left, top, left + w, top + h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(toggleOn ? onColor : offColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The knob is 2dp smaller than the track's half height, and its centre sits one radius in
		// from the edge. At density 3, a 150 by 90 px track gives radius 45, knob radius 39, and
		// knob centre x 45 when off or 105 when on.
		float knobRadius = radius - dip(2);
		float cx = toggleOn ? left + w - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}

	/**
	 * dp to pixels, cast down; for example, 2dp at density 2.75 gives 5.
	 */
	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public interface OnToggleChanged {
		/** The switch was tapped; on is the new state. */
		void onToggle(boolean on);
	}
}
