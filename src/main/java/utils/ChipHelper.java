/*
 * Stores leaderboard players in an SQLite table named "players", whose column names come from
 * AppConfig's key fields, so the AppConfig instance must exist before a helper is built. addPlayer
 * inserts or replaces a whole row from a map keyed by those column names. getStats reads three
 * counters for one id into a map keyed by SaveKeys names, and the setters each change one column
 * of a row that already exists.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The players of the leaderboard, in SQLite, with columns named by AppConfig's player keys. The
 * stats of getStats are kept in the HP (games played), BHW (stat value) and HW (stat count)
 * columns.
 */
public class ChipHelper extends SQLiteOpenHelper {
	/**
	 * Read once at construction; every SQL string below takes its column names from it, so the
	 * keys must match the ones used when the table was created.
	 */
	private final AppConfig config = AppConfig.getInstance();

	public ChipHelper(Context context) {
		// Database file players.db, schema version 1, default cursor factory.
		super(context, "players.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id is the primary key, which is what lets addPlayer's CONFLICT_REPLACE overwrite a
		// player with the same id instead of adding a second row.
		db.execSQL("CREATE TABLE players (" + config.keyId + " TEXT PRIMARY KEY, "
				+ config.keyName + " TEXT, " + config.keyPicture + " TEXT, "
				+ config.keyChips + " INTEGER, " + config.keyHp + " INTEGER, "
				+ config.keyHw + " INTEGER, " + config.keyBhw + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each map key must be a column name. REPLACE deletes the old row first, so any column missing
	 * from the map ends up null rather than keeping its old value.
	 */
	public void addPlayer(HashMap<String, String> player) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> entry : player.entrySet()) {
			values.put(entry.getKey(), entry.getValue());
		}
		getWritableDatabase().insertWithOnConflict("players", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Empty when the player is unknown. */
	public HashMap<String, String> getStats(String userId) {
		HashMap<String, String> stats = new HashMap<String, String>();
		// The id is bound as a parameter. The select order fixes the cursor indexes read below: 0
		// is HP, 1 is BHW and 2 is HW.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT " + config.keyHp + ", "
				+ config.keyBhw + ", " + config.keyHw + " FROM players WHERE "
				+ config.keyId + " = ?", new String[] { userId });
		if (cursor.moveToFirst()) {
			stats.put(SaveKeys.GAMES_PLAYED, String.valueOf(cursor.getLong(0)));
			stats.put(SaveKeys.STAT_VALUE, String.valueOf(cursor.getLong(1)));
			stats.put(SaveKeys.STAT_COUNT, String.valueOf(cursor.getLong(2)));
		}
		cursor.close();
		return stats;
	}

	/**
	 * update only touches an existing row, so for an unknown id nothing is written and no row is
	 * created.
	 */
	private void setColumn(String userId, String column, long value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update("players", values, config.keyId + " = ?",
				new String[] { userId });
	}

	public void setGamesPlayed(String userId, long games) {
		setColumn(userId, config.keyHp, games);
	}

	public void setStatValue(String userId, long value) {
		setColumn(userId, config.keyBhw, value);
	}

	/**
	 * The int count is widened to long for the shared column setter.
	 */
	public void setStatCount(String userId, int count) {
		setColumn(userId, config.keyHw, count);
	}
}
