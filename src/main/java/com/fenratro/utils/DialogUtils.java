/*
 * One static method writes gravity, width, height and alpha into the dialog window's layout
 * params, then sets or clears two window flags.
 */
package com.fenratro.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays out a dialog's window.
 */
public class DialogUtils {

	/**
	 * @param gravity    where the window sits, e.g. Gravity.CENTER
	 * @param widthScale the window's width as a share of the screen width (1.0 = full width)
	 * @param alpha      the window's alpha (1.0 = opaque)
	 * @param dimBehind  true dims what lies behind the dialog, false leaves it undimmed
	 * @param fullHeight true makes the window as tall as the screen, false as tall as its content
	 * @param fullScreen true hides the status bar while the dialog shows, false keeps it
	 */
	public static void dialogSet(Dialog dialog, Context context, int gravity, double widthScale,
			double alpha, boolean dimBehind, boolean fullHeight, boolean fullScreen) {
		Window window = dialog.getWindow();
		// A dialog without a window is left untouched.
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = gravity;
		// The width scales the full screen width; for example, 1080 px at 0.8 gives 864. The cast
		// drops any fraction.
		lp.width = (int) (CommonTools.getScreenWidth(context) * widthScale);
		lp.height = fullHeight ? WindowManager.LayoutParams.MATCH_PARENT
				: WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = (float) alpha;
		// The params take effect only when handed back with setAttributes.
		window.setAttributes(lp);
		if (dimBehind) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		if (fullScreen) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
