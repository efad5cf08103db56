/*
 * Derives a MIME type from the path's last extension and wraps the file URI in a view intent.
 */
package com.fenratro.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Builds the intent that opens a local file in an app that views its type.
 */
public class OpenFileHelper {

	/**
	 * A VIEW intent for the file at path, typed by the MIME type of its extension (any type when the
	 * extension is unknown). It carries FLAG_ACTIVITY_NEW_TASK, so any Context can start it.
	 */
	public static Intent openFile(String path) {
		String type = null;
		int dot = path.lastIndexOf('.');
		if (dot >= 0 && dot < path.length() - 1) {
			// The lookup table uses lower-case extensions, so "PDF" becomes "pdf".
			String extension = path.substring(dot + 1).toLowerCase(Locale.US);
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}
}
