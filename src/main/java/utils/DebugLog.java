/*
 * Sends debug and verbose messages to logcat under one shared tag.
 */
package utils;

import android.util.Log;

public class DebugLog {
	private static final String TAG = "Rummy";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void trace(String message) {
		Log.v(TAG, message);
	}
}
