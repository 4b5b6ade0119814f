package utils;

/** Keys of the cloud save's JSON, also the keys of ChipHelper.getStats. */
public class SaveKeys {
	public static final String USER_NAME = "userName";
	public static final String CHIPS = "chips";
	public static final String GAMES_PLAYED = "gamesPlayed";
	public static final String STAT_VALUE = "statValue";
	public static final String STAT_COUNT = "statCount";
}
