// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.games;

public interface GamesActivityResultCodes {
	int RESULT_RECONNECT_REQUIRED = 10001;
}
