// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.common.api;

public final class Status {
	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}

	public boolean isSuccess() {
		return code == 0;
	}
}
