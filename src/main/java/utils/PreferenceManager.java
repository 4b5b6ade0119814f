/*
 * Keeps the player's state in the private SharedPreferences file "remi". Getters return a fixed
 * default when a key was never written, and every setter goes through put. The prefs and context
 * fields stay null until init runs, so any call made before it fails. A few values are derived
 * rather than stored directly: the user id is created lazily, the bonus flag is stored inverted,
 * and the entry defaults come from AppConfig's table values.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/** The player's stored state, in the app's SharedPreferences. AppConfig calls init first. */
public class PreferenceManager {
	private static Context context;
	private static SharedPreferences prefs;

	public static void init(Context appContext) {
		context = appContext;
		prefs = appContext.getSharedPreferences("remi", Context.MODE_PRIVATE);
	}

	/**
	 * Chooses the editor method by runtime type. Any other type is cast to String, so a Double,
	 * for example, throws ClassCastException. A null value reaches putString, which removes the
	 * key.
	 */
	private static void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, (String) value);
		}
		// apply updates the in-memory map at once, so a getter called right after sees the new
		// value; the disk write happens in the background.
		editor.apply();
	}

	public static long getChips() {
		// A new player starts with 10000 chips.
		return prefs.getLong("chips", 10000);
	}

	public static void setChips(long chips) {
		put("chips", chips);
	}

	public static boolean isPurchased() {
		return prefs.getBoolean("purchased", false);
	}

	public static void setPurchased(boolean purchased) {
		put("purchased", purchased);
	}

	public static String getPhotoPath() {
		return prefs.getString("photoPath", "");
	}

	/**
	 * caller is used only in the debug log line, to show where the path was set from.
	 */
	public static void setPhotoPath(String path, String caller) {
		DebugLog.log("setPhotoPath from " + caller + ": " + path);
		put("photoPath", path);
	}

	public static String getUserName() {
		return prefs.getString("userName", "Player");
	}

	public static void setUserName(String name) {
		put("userName", name);
	}

	/** Made once, on the first call, and kept. */
	public static String getUserId() {
		// The first call stores a random UUID and returns it, and later calls return that same id.
		// The empty default is not expected in practice, because apply makes the value readable
		// immediately.
		if (!prefs.contains("userId")) {
			put("userId", UUID.randomUUID().toString());
		}
		return prefs.getString("userId", "");
	}

	public static void setGamesPlayed(int games) {
		put("gamesPlayed", games);
	}

	public static int getProfilePicture() {
		return prefs.getInt("profilePicture", 0);
	}

	public static int getSettingsValue() {
		return prefs.getInt("settingsValue", 0);
	}

	public static void setSettingsValue(int value) {
		put("settingsValue", value);
	}

	/**
	 * Uses the context saved by init. The result is true only when there is an active network and
	 * it reports connected; no active network gives false.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGoogleSignIn() {
		return prefs.getBoolean("googleSignIn", false);
	}

	public static void setGoogleSignIn(boolean signIn) {
		put("googleSignIn", signIn);
	}

	/**
	 * Defaults to true, so a fresh install counts as a first launch until setFirstLaunch(false) is
	 * called.
	 */
	public static boolean isFirstLaunch() {
		return prefs.getBoolean("firstLaunch", true);
	}

	public static void setFirstLaunch(boolean first) {
		put("firstLaunch", first);
	}

	public static int getDailyBonus() {
		return prefs.getInt("dailyBonus", 0);
	}

	public static int getStoredDayOfYear() {
		return prefs.getInt("storedDayOfYear", 0);
	}

	public static void setStoredDayOfYear(int day) {
		put("storedDayOfYear", day);
	}

	public static int getStoredYear() {
		return prefs.getInt("storedYear", 0);
	}

	public static void setStoredYear(int year) {
		put("storedYear", year);
	}

	public static int getBonusDay() {
		return prefs.getInt("bonusDay", 0);
	}

	public static void setBonusDay(int day) {
		put("bonusDay", day);
	}

	/** Pending and claimed are one stored flag: a pending bonus is one not yet claimed. */
	public static void setBonusPending(boolean pending) {
		// Example: setBonusPending(true) stores bonusClaimed = false, so isBonusClaimed() then
		// returns false.
		put("bonusClaimed", !pending);
	}

	public static boolean isBonusClaimed() {
		// An unset key reads as not claimed, which is the same as pending.
		return prefs.getBoolean("bonusClaimed", false);
	}

	public static int getPendingChips() {
		return prefs.getInt("pendingChips", 0);
	}

	public static int getReminderDay() {
		return prefs.getInt("reminderDay", 0);
	}

	public static void setReminderDay(int day) {
		put("reminderDay", day);
	}

	/** State 1 is pending; setReminderState(0) clears it. */
	public static boolean isReminderPending() {
		// Defaults to 1, so a fresh install reports a pending reminder; any stored state other
		// than 1 reads as not pending.
		return prefs.getInt("reminderState", 1) == 1;
	}

	public static void setReminderState(int state) {
		put("reminderState", state);
	}

	public static int getCountdown() {
		return prefs.getInt("countdown", 0);
	}

	public static void setCountdown(int countdown) {
		put("countdown", countdown);
	}

	public static int getEntryTwoPlayers() {
		// The default is the first table's boot value, 10 with the array as declared, read through
		// the AppConfig instance, so that instance must already exist. The three entry getters
		// share this default.
		return prefs.getInt("entryTwoPlayers", AppConfig.entryForTable(0));
	}

	public static int getEntryThreePlayers() {
		return prefs.getInt("entryThreePlayers", AppConfig.entryForTable(0));
	}

	public static int getEntryFourPlayers() {
		return prefs.getInt("entryFourPlayers", AppConfig.entryForTable(0));
	}
}
