// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.common.api;

public final class Scope {
	public Scope(String scope) {
	}
}
