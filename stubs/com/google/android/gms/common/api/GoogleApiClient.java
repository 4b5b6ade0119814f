// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle hint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failListeners = new ArrayList<>();
	private boolean connected, pending;

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Play services may report failure to the registered listeners. This stub instead always
	 * connects on the main looper's next turn and never calls onConnectionFailed.
	 */
	public void connect() {
		if (connected || pending) {
			return;
		}
		pending = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!pending) {
					return;
				}
				pending = false;
				connected = true;
				for (ConnectionCallbacks cb : callbacks) {
					cb.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connected = pending = false;
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks cb) {
			client.callbacks.add(cb);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
			client.failListeners.add(l);
			return this;
		}

		public Builder setGravityForPopups(int gravity) {
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
