/*
 * Wraps the framework picker and changes only its focus handling, in one init step that every
 * constructor calls.
 */
package com.fenratro.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's number picker, usable by name in layouts; values cannot be typed in, only
 * scrolled.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
		init();
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Blocking descendant focus keeps the picker's inner EditText from taking focus, so the
		// keyboard never opens for it.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
}
