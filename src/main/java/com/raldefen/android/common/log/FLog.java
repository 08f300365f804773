package com.raldefen.android.common.log;

import android.util.Log;

/**
 * Logging front for the app. Messages may be null (callers pass e.getMessage()); they are logged
 * as "null" instead of making android.util.Log throw.
 */
public class FLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
