/*
 * A lazily made singleton with no state of its own; each read and write looks up the preferences
 * file afresh. Writes commit synchronously on the calling thread. setObject and getObject build on
 * writeString and readString, so objects and strings share one key space.
 */
package com.fenratro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.fenratro.baseclass.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's key-value store, one SharedPreferences file of the running application. Objects are
 * kept as Java serialization in Base64 text.
 */
public class SharedUtils {

	/**
	 * The file name shared by all keys; changing it leaves previously stored values behind in the
	 * old file.
	 */
	private static final String NAME = "fenratro_shared";

	private static SharedUtils instance;

	private SharedUtils() {
	}

	public static synchronized SharedUtils getInstance() {
		if (instance == null) {
			instance = new SharedUtils();
		}
		return instance;
	}

	/** Looked up on each call, so it always belongs to the application that is running now. */
	private SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The stored text, or null when there is none. */
	public String readString(String key) {
		return prefs().getString(key, null);
	}

	public void writeString(String key, String value) {
		// commit writes to disk before returning; its success result is ignored.
		prefs().edit().putString(key, value).commit();
	}

	/** The stored number, or 0 when there is none. */
	public int readInt(String key) {
		return prefs().getInt(key, 0);
	}

	public void writeInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	/** The stored switch, or false when there is none. */
	public boolean readBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public void writeBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public void delete(String key) {
		prefs().edit().remove(key).commit();
	}

	/** Stores the object under key; null removes the key. */
	public void setObject(String key, Serializable object) {
		if (object == null) {
			delete(key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Every object reachable from the value must be serializable; otherwise the write
			// throws and lands in the catch below.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			// NO_WRAP keeps the text on one line; getObject decodes with the same flag.
			writeString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			// A failed write stores nothing, so any earlier value under the key stays.
			e.printStackTrace();
		}
	}

	/** The object stored under key, or null when there is none or it is not of that class. */
	public <T> T getObject(String key, Class<T> clazz) {
		String text = readString(key);
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text, Base64.NO_WRAP)));
			Object object = in.readObject();
			in.close();
			// Asking for an Integer where a String is stored gives null instead of a
			// ClassCastException.
			return clazz.isInstance(object) ? clazz.cast(object) : null;
		} catch (Exception e) {
			// Bad Base64, a changed class or a missing class all end up here as null.
			e.printStackTrace();
			return null;
		}
	}
}
