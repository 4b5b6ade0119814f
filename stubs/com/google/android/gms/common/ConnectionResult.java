// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	private final int code;
	private final PendingIntent resolution;

	public ConnectionResult(int statusCode, PendingIntent resolution) {
		code = statusCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution == null) {
			return;
		}
		try {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		} catch (RuntimeException e) {
			// A cancelled resolution can't be started: the caller is told as the service tells it.
			throw new IntentSender.SendIntentException(e);
		}
	}

	public String toString() {
		return "ConnectionResult{statusCode=" + code + "}";
	}
}
