package utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * The app's Application: it gives PreferenceManager its Context and fills the screen size (the
 * longer side as the width, for the landscape 1280 x 720 references), the typeface and the
 * settings value before the first Activity is created.
 */
public class AppConfig extends Application {
	private static AppConfig instance;

	public static int screenWidth, screenHeight;
	public static boolean adsEnabled = true;
	public static int selectedBoot, selectedTableIndex;

	/** Boot values of the tables, smallest first. A table needs boot x 140 chips. */
	public int[] tableValues = { 10, 20, 50, 100, 200, 500 };
	public NumberFormat chipFormat = NumberFormat.getNumberInstance(Locale.US);
	public Typeface typeface;
	public long chipsBeforeGame, displayedChips;
	public int settingsValue, dailyBonus, day, month, year, dayOfYear, shareSeconds;
	public Activity activity;
	public Context context;
	public boolean showOutOfChips, gameFinished;
	public String versionName = "";

	public String keyId = "id", keyName = "name", keyPicture = "picture",
			keyChips = "chips", keyHp = "hp", keyHw = "hw", keyBhw = "bhw";

	public static AppConfig getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PreferenceManager.init(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
		typeface = Typeface.DEFAULT;
		settingsValue = PreferenceManager.getSettingsValue();
	}

	public static int entryForTable(int index) {
		return instance.tableValues[index];
	}

	/** For example 150000 gives "150K" and 2500000 gives "2.5M". */
	public String formatLargeChips(long chips) {
		DecimalFormat compact = new DecimalFormat("0.#");
		if (chips >= 1000000000L) {
			return compact.format(chips / 1e9) + "B";
		} else if (chips >= 1000000) {
			return compact.format(chips / 1e6) + "M";
		}
		return compact.format(chips / 1e3) + "K";
	}

	public String formatEntry(int entry) {
		return chipFormat.format(entry);
	}
}
