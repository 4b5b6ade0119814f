package utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Runs while the app does, and ends itself when the app's task is removed from the recents. */
public class OnClearFromRecentService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		stopSelf();
	}
}
