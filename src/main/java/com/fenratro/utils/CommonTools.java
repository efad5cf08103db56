/*
 * Static helpers with no shared state except one thread pool, created with the class.
 */
package com.fenratro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small shared helpers: the background pool the network requests run on, toasts and sizes.
 */
public class CommonTools {

	/**
	 * A cached pool makes a new thread when none is idle and reuses idle ones, so tasks never
	 * queue behind each other.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	/** Runs the task (usually a network request) on the shared background pool. */
	public static void ThreadPool(Runnable runnable) {
		POOL.execute(runnable);
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
		// + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * An 11-digit phone number with its middle four digits hidden: "13812345678" gives
	 * "138****5678". Other text is returned as it is, null as "".
	 */
	public static String formatPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		if (phone.length() == 11) {
			// Keeps the first three and the last four characters; text of any other length is
			// returned unchanged.
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}

	/** A text that is no number (such as a lone ".") counts as zero. */
	public static float toFloat(String s) {
		try {
			// Float.valueOf also accepts forms like "1e3" and text with surrounding spaces.
			return Float.valueOf(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
