/*
 * Turns touch events into an ordered list of dot indices and draws that list. ACTION_DOWN starts a
 * new list. DOWN, MOVE and UP each add the dot under the finger if it is not in the list yet. UP
 * then joins the indices into a string for the listener. onTouchEvent updates touchX and touchY
 * before each invalidate, and onDraw reads them. clear empties the list and ends any drawing in
 * progress.
 */
package com.fenratro.activity.me;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3x3 的点阵。手指划过的点按顺序连成一条线，抬起时把点的序号（0-8，从左上起逐行）
 * 连成字符串交给 OnPatternListener。
 */
public class GestureView extends View {

	public interface OnPatternListener {
		void onPatternComplete(String pattern);
	}

	private OnPatternListener listener;
	/**
	 * Holds indices in touch order, each at most once, so a reported pattern has 1 to 9
	 * characters.
	 */
	private List<Integer> selected = new ArrayList<Integer>();
	/**
	 * The latest touch position; onDraw draws the loose line from the last dot to this point while
	 * drawing is true.
	 */
	private float touchX, touchY;
	private boolean drawing = false;
	private Paint dotPaint, selectedPaint, linePaint;

	public GestureView(Context context) {
		super(context);
		init();
	}

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.parseColor("#cccccc"));
		dotPaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStrokeWidth(4);
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(Color.parseColor("#2f8fe6"));
		selectedPaint.setStyle(Paint.Style.FILL);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#2f8fe6"));
		linePaint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 清除已画的线 */
	public void clear() {
		selected.clear();
		drawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 点阵是正方形
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	private float cell() {
		// Each cell is a third of the shorter side: a 300 px view gives 100 px cells.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/**
	 * The column is index % 3 and the row is index / 3. With 100 px cells, index 5 is column 2,
	 * row 1, with its centre at (250, 150).
	 */
	private float centerX(int index) {
		return cell() * (index % 3) + cell() / 2;
	}

	private float centerY(int index) {
		return cell() * (index / 3) + cell() / 2;
	}

	/** 触点所在的点，没有时返回 -1 */
	private int hit(float x, float y) {
		float c = cell();
		// Before layout the view has size 0, so no dot can be hit.
		if (c <= 0) {
			return -1;
		}
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			// The hit radius is a third of a cell. With 100 px cells, a touch within about 33.3 px
			// of a centre counts, a little wider than the 25 px circle that is drawn.
			if (dx * dx + dy * dy <= (c / 3) * (c / 3)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts a fresh pattern and drops any dots left from the last one.
			selected.clear();
			drawing = true;
			addHit();
			break;
		case MotionEvent.ACTION_MOVE:
			addHit();
			break;
		case MotionEvent.ACTION_UP:
			// The finger can be lifted over a dot, so that dot is added before the string is
			// built.
			addHit();
			drawing = false;
			StringBuilder sb = new StringBuilder();
			for (Integer i : selected) {
				sb.append(i);
			}
			invalidate();
			// A touch that never crossed a dot gives no callback.
			if (listener != null && sb.length() > 0) {
				// Both listeners in this package call clear here, which empties selected before
				// the next draw.
				listener.onPatternComplete(sb.toString());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			clear();
			return true;
		default:
			break;
		}
		// Redraws after DOWN and MOVE so the loose line follows the finger.
		invalidate();
		return true;
	}

	private void addHit() {
		int i = hit(touchX, touchY);
		if (i >= 0 && !selected.contains(i)) {
			selected.add(i);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float c = cell();
		// Joins each selected dot to the next one in touch order.
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(centerX(i), centerY(i), c / 4, dotPaint);
			if (selected.contains(i)) {
				// A selected dot gets a filled centre whose radius is half the outline's.
				canvas.drawCircle(centerX(i), centerY(i), c / 8, selectedPaint);
			}
		}
	}
}
