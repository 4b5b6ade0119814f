/*
 * Drives the Dashboard lobby under Robolectric through the Lobby helpers. Each test taps views or
 * pauses and resumes the activity, then asserts on the Intent a tap started or the Dialog it
 * showed; a null from next or dialog means nothing was started or shown. The test and the lobby
 * share state through static fields (AppConfig, PreferenceManager, Playing.unsavedChips,
 * Dashboard.profilePicture) and the "remi" preferences. Order matters: each value is set before
 * the tap or resume that reads it.
 */
package com.free.card.games.remi;

import static com.free.card.games.remi.Lobby.dialog;
import static com.free.card.games.remi.Lobby.next;
import static com.free.card.games.remi.Lobby.tap;
import static com.free.card.games.remi.Lobby.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import utils.AppConfig;
import utils.PreferenceManager;

/** The lobby's taps, dialogs and header, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LobbyScreenTest {

	/**
	 * Uses commit, which saves before returning, so a tap or start right after sees the entry. The
	 * first test stores after launch, so the entry must be read when the table is tapped.
	 */
	private static void storeEntry(String key, int entry) {
		RuntimeEnvironment.getApplication().getSharedPreferences("remi", Context.MODE_PRIVATE).edit()
				.putInt(key, entry).commit();
	}

	@Test
	public void quickTablesOpenTheStoredTableOrAskToBuyChips() {
		Dashboard lobby = Lobby.launch();
		storeEntry("entryThreePlayers", 20);
		// With the default 10,000 chips and an entry of 20, the three-player table passes the chip
		// check and opens Playing for 3 players. The tap also records the entry and table index in
		// AppConfig's static fields.
		tap(lobby.findViewById(R.id.three_bk1));
		Intent playing = next(lobby);
		assertEquals(Playing.class.getName(), playing.getComponent().getClassName());
		assertEquals(3, playing.getIntExtra("player", 0));
		assertEquals(20, AppConfig.selectedBoot);
		assertEquals(1, AppConfig.selectedTableIndex);

		// 2000 chips pass the 1400 floor but not the 20 table's minimum of 2800.
		PreferenceManager.setChips(2000);
		tap(lobby.findViewById(R.id.three_bk1));
		Dialog buy = dialog("Buy Chips");
		assertEquals("You don't have enough chips to play on this table", text(buy.findViewById(R.id.tvMessage)));
		// More than a second after the table tap, one press still opens a single Store.
		Lobby.wait(1500);
		buy.findViewById(R.id.button1).performClick();
		assertEquals(Store.class.getName(), next(lobby).getComponent().getClassName());
		assertNull(next(lobby));
		assertFalse(buy.isShowing());

		// 1399 is one under the 1400 floor, so this tap gets the other message, taken from the
		// string resource.
		PreferenceManager.setChips(1399);
		tap(lobby.findViewById(R.id.play_four_bk));
		buy = dialog("Buy Chips");
		assertEquals(lobby.getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table),
				text(buy.findViewById(R.id.tvMessage)));
		// The second button only dismisses, and no screen is started.
		buy.findViewById(R.id.button2).performClick();
		assertFalse(buy.isShowing());
		assertNull(next(lobby));
	}

	@Test
	public void buttonsOpenTheirScreensOncePerSecond() {
		Dashboard lobby = Lobby.launch();
		// Index i holds the button for i + 2 players, so the loop expects 2, 3 and 4 in the
		// players extra.
		int[] players = { R.id.frmPlayNowEntryPoint_2players, R.id.frmPlayNowEntryPoint_3Players,
				R.id.frmPlayNowEntryPoint_4Players };
		for (int i = 0; i < 3; i++) {
			tap(lobby.findViewById(players[i]));
			Intent tables = next(lobby);
			assertEquals(Tables.class.getName(), tables.getComponent().getClassName());
			assertTrue(tables.getBooleanExtra("isFromPointSelection", false));
			assertEquals(i + 2, tables.getIntExtra("players", 0));
		}
		// Each row is a view id, the screen its tap must open, and an extra to check, or null
		// where none is checked.
		Object[][] buttons = { { R.id.play_on_table, Tables.class, null },
				{ R.id.chips_text, Store.class, "isFromHTML" }, { R.id.removead_frame, Store.class, "isFromHTML" },
				{ R.id.invite_btn, HowToPlay.class, "open" }, { R.id.setting_btn, Setting.class, "openfrom" },
				{ R.id.profile_container, Profile.class, "openfrom" }, { R.id.help_btn, Help.class, null } };
		for (Object[] button : buttons) {
			tap(lobby.findViewById((Integer) button[0]));
			Intent intent = next(lobby);
			assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
			if (button[2] != null) {
				// Store must carry the extra as false and every other screen as true. The default
				// is the opposite, so an Intent lacking the extra fails: for chips_text, expected
				// is false and the default is true.
				boolean expected = !button[1].equals(Store.class);
				assertEquals(expected, intent.getBooleanExtra((String) button[2], !expected));
			}
		}
		tap(lobby.findViewById(R.id.rate_bg));
		Intent rate = next(lobby);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.free.card.games.remi",
				rate.getDataString());

		// A click right after the help tap starts nothing, which is the once-per-second rule named
		// by the test.
		lobby.findViewById(R.id.help_btn).performClick();
		assertNull(next(lobby));
	}

	@Test
	public void shareSendsTheLinkAndCountsOrSaysThereIsNoNetwork() throws Exception {
		Dashboard lobby = Lobby.launch();
		tap(lobby.findViewById(R.id.share_bg));
		Intent share = next(lobby);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(lobby.shareText + " https://play.google.com/store/apps/details?id=com.free.card.games.remi",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// Real time must pass, so the test sleeps 1.5 s and then runs the looper, letting
		// shareSeconds reach at least 1.
		Thread.sleep(1500);
		Lobby.idle();
		assertTrue(AppConfig.getInstance().shareSeconds >= 1);

		// With the shadow connectivity manager reporting no active network, the same tap starts
		// nothing and shows the no-internet dialog instead.
		shadowOf((ConnectivityManager) lobby.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		tap(lobby.findViewById(R.id.share_bg));
		assertNull(next(lobby));
		assertNotNull(dialog("No Internet Available"));
	}

	@Test
	public void afterAGameTheResultIsShownAndUnsavedChipsAdded() {
		ActivityController<Dashboard> controller = Lobby.launched();
		Dashboard lobby = controller.get();
		tap(lobby.findViewById(R.id.two_bk1));
		controller.pause();
		// Building Playing from the lobby's own Intent runs its onCreate, which copies the current
		// 10,000 chips into chipsBeforeGame.
		ActivityController<Playing> game = Robolectric.buildActivity(Playing.class, next(lobby)).setup();
		assertEquals(10000, AppConfig.getInstance().chipsBeforeGame);
		// Leaving at 10,600 with 50 unsaved, the dialog reports 10,600 − 10,000 = 600 won. The
		// lobby then adds the 50 for 10,650 and zeroes the unsaved count.
		PreferenceManager.setChips(10600);
		Playing.unsavedChips = 50;
		// Finishing and then pausing Playing sets AppConfig.gameFinished, which the resume below
		// needs to show a result.
		game.get().finish();
		game.pause();
		controller.resume();
		Lobby.idle();
		Dialog result = dialog("You Win 600 Chips");
		assertEquals(10650, PreferenceManager.getChips());
		assertEquals(0, Playing.unsavedChips);
		result.findViewById(R.id.button1).performClick();
		assertFalse(result.isShowing());

		// No table runs here, so the test sets the start balance and finished flag itself: 10,650
		// against 11,000 is a 350-chip loss.
		AppConfig.getInstance().chipsBeforeGame = 11000;
		AppConfig.getInstance().gameFinished = true;
		controller.pause().resume();
		result = dialog("You Lost 350 Chips");
		// On the loss dialog, the third button opens the Store and closes the dialog.
		result.findViewById(R.id.button3).performClick();
		assertEquals(Store.class.getName(), next(lobby).getComponent().getClassName());
		assertFalse(result.isShowing());

		AppConfig.getInstance().gameFinished = true;
		controller.pause().resume();
		result = dialog("You Lost 350 Chips");
		result.findViewById(R.id.button2).performClick();
		assertFalse(result.isShowing());
	}

	@Test
	public void outOfChipsShowsOnceAndOffersTheStore() {
		ActivityController<Dashboard> controller = Lobby.start();
		Dashboard lobby = controller.get();
		// The flag alone makes the next resume show the dialog. It shows only once, since the
		// resume after the free button shows nothing.
		AppConfig.getInstance().showOutOfChips = true;
		controller.pause().resume();
		Dialog chips = dialog("Out of Chips");
		assertEquals(lobby.getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table),
				text(chips.findViewById(R.id.chip_dialog_message)));
		chips.findViewById(R.id.chip_dialog_freebtn).performClick();
		assertFalse(chips.isShowing());
		controller.pause().resume();
		assertNull(dialog("Out of Chips"));

		// Each other way out runs on a freshly shown dialog: the flag is set again and the looper
		// idled before the dialog is looked up.
		int[] closers = { R.id.chip_dialog_close, R.id.chip_dialog_buybtn };
		for (int closer : closers) {
			AppConfig.getInstance().showOutOfChips = true;
			controller.pause().resume();
			Lobby.idle();
			chips = dialog("Out of Chips");
			View close = chips.findViewById(closer);
			if (closer == R.id.chip_dialog_close) {
				ViewGroup corner = (ViewGroup) close.getParent();
				// The close square shows a word at its middle, and a touch on the word closes.
				TextView word = (TextView) corner.getChildAt(1);
				assertEquals("X", text(word));
				// Left plus right is twice a view's horizontal centre, so a delta of 1 on the sums
				// keeps the two centres within half a pixel.
				assertEquals(close.getLeft() + close.getRight(), word.getLeft() + word.getRight(), 1);
				float x = word.getX() + word.getWidth() / 2f;
				float y = word.getY() + word.getHeight() / 2f;
				// A down and an up at the word's centre, sent to the parent, must close the dialog
				// the way a finger would. The idle after lets the close finish.
				corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
				Lobby.idle();
			} else {
				close.performClick();
			}
			assertFalse(chips.isShowing());
		}
		assertEquals(Store.class.getName(), next(lobby).getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeExiting() {
		Dashboard lobby = Lobby.launch();
		// Back does not finish at once. It shows the exit dialog and raises exitRequested until a
		// choice is made.
		lobby.onBackPressed();
		Dialog exit = dialog("Exit Game");
		assertTrue(lobby.exitRequested);
		// The second button cancels, clearing the flag and leaving the lobby running; the first
		// one finishes it.
		exit.findViewById(R.id.button2).performClick();
		assertFalse(exit.isShowing());
		assertFalse(lobby.exitRequested);
		assertFalse(lobby.isFinishing());

		lobby.onBackPressed();
		dialog("Exit Game").findViewById(R.id.button1).performClick();
		assertTrue(lobby.isFinishing());
	}

	@Test
	public void headerShowsShortNameFormattedChipsPictureAndVersion() {
		// Preferences are set before start, so the header is built from them. "John Smith" becomes
		// "John S.", 250,000 chips show as 250K where 10,000 shows with a comma, and the stored 50
		// replaces the entry of 10.
		PreferenceManager.init(RuntimeEnvironment.getApplication());
		PreferenceManager.setUserName("John Smith");
		PreferenceManager.setChips(250000);
		storeEntry("entryTwoPlayers", 50);
		ActivityController<Dashboard> controller = Lobby.start();
		Dashboard lobby = controller.get();
		assertEquals("John S.", text(lobby.findViewById(R.id.level_txt)));
		assertEquals("250K", text(lobby.findViewById(R.id.chips_text)));
		assertEquals("50 * pt", text(lobby.findViewById(R.id.tvEntryChipPlayNow_2Players)));
		assertEquals("1.0", text(lobby.findViewById(R.id.version)));
		assertEquals(48, Dashboard.profilePicture.getWidth());

		PreferenceManager.setChips(0);
		// Saving a 10×10 photo reports success. The resume then reloads both values: zero chips
		// show as empty text, and the picture is now 10 pixels wide.
		assertEquals("success", Dashboard.saveTempPhoto(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		controller.pause().resume();
		assertEquals("", text(lobby.findViewById(R.id.chips_text)));
		assertEquals(10, Dashboard.profilePicture.getWidth());
	}
}
