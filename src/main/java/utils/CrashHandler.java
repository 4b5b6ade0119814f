package utils;

import android.app.Activity;
import android.util.Log;

/** Logs an uncaught exception and closes the Activity it was installed for. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Activity activity;

	public CrashHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		Log.e("Rummy", "Uncaught exception in " + thread.getName(), error);
		activity.finish();
	}
}
