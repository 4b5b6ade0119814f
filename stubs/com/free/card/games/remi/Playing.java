package com.free.card.games.remi;

import android.app.Activity;
import android.os.Bundle;

import utils.AppConfig;
import utils.PreferenceManager;

/**
 * Stand-in for the game table, which is not part of this code: it plays no game. It records the
 * chips when it opens and marks the game finished when the player leaves it, as the lobby's result
 * dialog expects.
 */
public class Playing extends Activity {
	/** Chips won at the table and not yet added to the stored balance. */
	public static long unsavedChips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.getInstance().chipsBeforeGame = PreferenceManager.getChips();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			AppConfig.getInstance().gameFinished = true;
		}
	}
}
