/*
 * Reads two keys from SharedUtils, treating an empty stored string the same as a missing one.
 */
package com.fenratro.utils;

import android.text.TextUtils;

/**
 * The stored user's role and login state.
 */
public class Utils {

	/** The stored role ("1" worker, "2" leader), or null when none is chosen. */
	public static String getRole() {
		String role = SharedUtils.getInstance().readString("user_role");
		return TextUtils.isEmpty(role) ? null : role;
	}

	/** Logged in means a token is stored. */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(SharedUtils.getInstance().readString("token"));
	}
}
