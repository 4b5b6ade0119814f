package com.billing.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the in-app billing helper (billing is not served here). It answers unpaid: setup
 * succeeds and the inventory owns nothing. No purchase flow is ever started.
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnIabSetupFinishedListener setupListener;
	private QueryInventoryFinishedListener queryListener;
	private final Inventory inventory = new Inventory();

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupListener = listener;
		handler.post(new Runnable() {
			public void run() {
				if (setupListener != null) {
					setupListener.onIabSetupFinished(new IabResult(0, "Setup successful."));
				}
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryListener = listener;
		handler.post(new Runnable() {
			public void run() {
				if (queryListener != null) {
					queryListener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
							inventory);
				}
			}
		});
	}

	/** What the player owns: nothing, unless a test adds a purchase. */
	public Inventory getInventory() {
		return inventory;
	}

	/** False: no purchase flow is pending. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		setupListener = null;
		queryListener = null;
	}
}
