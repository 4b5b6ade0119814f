package com.free.card.games.remi;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** The click of the buttons: a short tone, made once and kept until release. */
public class SoundManager {
	private static ToneGenerator tone;

	public static void playClick() {
		if (tone == null) {
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
		}
		tone.startTone(ToneGenerator.TONE_PROP_BEEP, 40);
	}

	public static void release() {
		if (tone != null) {
			tone.release();
			tone = null;
		}
	}
}
