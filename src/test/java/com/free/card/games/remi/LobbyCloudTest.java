/*
 * Tests Dashboard's sign-in and cloud save flow against a Snapshots class that keeps its saves in
 * static CLOUD and CONFLICTS maps shared by every client. Helpers connect extra clients that act
 * as other devices, commit a JSON save with fixed values, and read back the "remi-0" save. This
 * lets each test prepare the cloud before the lobby syncs and inspect it afterwards. The tests
 * cover the sign-in dialog with and without a network, the first upload, which copy wins by games
 * played, conflict resolution, and the reconnect and failure paths through onActivityResult and
 * onConnectionFailed.
 */
package com.free.card.games.remi;

import static com.free.card.games.remi.Lobby.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.PreferenceManager;
import utils.SaveKeys;

/** Sign-in and the cloud save through the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LobbyCloudTest {
	/**
	 * The application context, used to build clients and to reach system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The stand-in's cloud lives for the process: each test starts with it empty. */
	@Before
	public void emptyTheCloud() throws Exception {
		// Both fields are not public, so they are opened by reflection and their maps cleared in
		// place before each test.
		for (String name : new String[] { "CLOUD", "CONFLICTS" }) {
			Field field = Snapshots.class.getDeclaredField(name);
			field.setAccessible(true);
			((Map<?, ?>) field.get(null)).clear();
		}
	}

	/**
	 * Each call builds and connects a new client that plays another device. idle lets the
	 * connection finish before the client is used.
	 */
	private GoogleApiClient device() {
		GoogleApiClient client = new GoogleApiClient.Builder(app).build();
		client.connect();
		Lobby.idle();
		return client;
	}

	private Snapshot open(GoogleApiClient client) {
		// true creates the save if it is missing; await blocks until the open result is ready.
		return Games.Snapshots.open(client, "remi-0", true).await().getSnapshot();
	}

	/**
	 * Writes a full save with fixed values, where only games played varies. Games played is what
	 * decides between the cloud copy and the local state, so the caller picks a count that wins or
	 * loses.
	 */
	private void commit(GoogleApiClient client, Snapshot copy, int gamesPlayed) throws Exception {
		copy.getSnapshotContents().writeBytes(new JSONObject().put(SaveKeys.USER_NAME, "Cloud Name")
				.put(SaveKeys.CHIPS, 55555).put(SaveKeys.GAMES_PLAYED, gamesPlayed)
				.put(SaveKeys.STAT_VALUE, 800).put(SaveKeys.STAT_COUNT, 4).toString().getBytes());
		// An empty metadata change; after commitAndClose the write is visible to later opens.
		Games.Snapshots.commitAndClose(client, copy, new SnapshotMetadataChange.Builder().build()).await();
	}

	private JSONObject cloud() throws Exception {
		// Reads through a freshly connected device, so the result is what the cloud holds rather
		// than the lobby's own copy.
		return new JSONObject(new String(open(device()).getSnapshotContents().readFully()));
	}

	private Dashboard signIn() {
		Dashboard lobby = Lobby.launch();
		// button2 is the dialog's connect button here, and button1 is the one that skips sign-in.
		// The 150ms wait lets the delayed sign-in work run.
		dialog("Google Play Game Sign-In").findViewById(R.id.button2).performClick();
		Lobby.wait(150);
		return lobby;
	}

	private static String loading() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Walks LoadingDialog's layout: the first child of the content view is its LinearLayout,
		// and child 1 of that is the message TextView after the ProgressBar. The result is empty
		// when the latest dialog is hidden.
		ViewGroup content = (ViewGroup) ((ViewGroup) latest.findViewById(android.R.id.content)).getChildAt(0);
		return latest.isShowing() ? Lobby.text(content.getChildAt(1)) : "";
	}

	@Test
	public void signInDialogConnectsWithANetworkAndCancelSkipsIt() {
		Dashboard lobby = Lobby.launch();
		// With no active network, isNetworkAvailable returns false, so connect shows No Internet,
		// keeps the sign-in dialog open and does not set the sign-in flag.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dialog signIn = dialog("Google Play Game Sign-In");
		signIn.findViewById(R.id.button2).performClick();
		assertTrue(signIn.isShowing());
		assertNotNull(dialog("No Internet"));
		assertFalse(PreferenceManager.isGoogleSignIn());

		// The skip button closes the dialog, ends the first launch and opens HowToPlay without
		// signing in.
		signIn.findViewById(R.id.button1).performClick();
		assertFalse(signIn.isShowing());
		assertEquals(HowToPlay.class.getName(), Lobby.next(lobby).getComponent().getClassName());
		assertFalse(PreferenceManager.isGoogleSignIn());
		assertFalse(PreferenceManager.isFirstLaunch());
	}

	@Test
	public void firstConnectWithAnEmptyCloudShowsHowToPlayAndUploads() throws Exception {
		Dashboard lobby = signIn();
		assertTrue(PreferenceManager.isGoogleSignIn());
		// This text shows while the first sync runs and is gone after 1100ms.
		assertEquals("Load User Data...", loading());
		Lobby.wait(1100);
		assertEquals("", loading());
		assertEquals(HowToPlay.class.getName(), Lobby.next(lobby).getComponent().getClassName());
		JSONObject saved = cloud();
		// An empty cloud receives the local defaults: the name "Player" and 10000 chips.
		assertEquals("Player", saved.getString(SaveKeys.USER_NAME));
		assertEquals(10000, saved.getLong(SaveKeys.CHIPS));
		assertEquals(0, saved.getInt(SaveKeys.GAMES_PLAYED));
		// The save's description has the form "chips : userId", here "10000 : " followed by the
		// local id.
		assertEquals("10000 : " + PreferenceManager.getUserId(),
				open(device()).getMetadata().getDescription());
	}

	@Test
	public void aCloudCopyWithMoreGamesWinsAndOneWithFewerIsOverwritten() throws Exception {
		// Another device commits 12 games before sign-in. That is more than the fresh local 0, so
		// the cloud copy should be taken.
		GoogleApiClient other = device();
		commit(other, open(other), 12);
		Dashboard lobby = signIn();
		Lobby.wait(1100);
		// "Cloud Name" is shown shortened to "Cloud N.", the chips use US grouping as 55,555, and
		// the 12 games go into the local leaderboard row.
		assertEquals("Cloud N.", Lobby.text(lobby.findViewById(R.id.level_txt)));
		assertEquals("55,555", Lobby.text(lobby.findViewById(R.id.chips_text)));
		assertEquals("12", Dashboard.chipHelper.getStats(PreferenceManager.getUserId()).get(SaveKeys.GAMES_PLAYED));
		assertEquals("800", cloud().getString(SaveKeys.STAT_VALUE));
		// After taking the cloud copy, the lobby writes it back with its own description.
		assertEquals("55555 : " + PreferenceManager.getUserId(), open(other).getMetadata().getDescription());

		// A later launch with fewer games in the cloud uploads the local state.
		commit(other, open(other), 0);
		// The local row now holds 12 games from the first sync, so the cloud's 0 loses and the
		// relaunch uploads the 777 local chips.
		PreferenceManager.setChips(777);
		Lobby.launch();
		assertEquals(777, cloud().getLong(SaveKeys.CHIPS));
	}

	@Test
	public void conflictsKeepTheCopyWithMoreGamesUntilNoneIsLeft() throws Exception {
		signIn();
		Lobby.wait(1100);
		GoogleApiClient a = device(), b = device(), c = device();
		commit(a, open(a), 0);
		// All three devices open the same version, so each commit after the first lands on a stale
		// copy and records a conflict.
		Snapshot first = open(a), second = open(b), third = open(c);
		commit(a, first, 5);
		commit(b, second, 9);
		commit(c, third, 3);
		// The open now reports the conflict status asserted below instead of success.
		Snapshots.OpenSnapshotResult conflict = Games.Snapshots.open(a, "remi-0", true).await();
		assertEquals(4004, conflict.getStatus().getStatusCode());
		// resolveSnapshot returns the copy it keeps. Of 5, 9 and 3 games the 9-game copy wins, and
		// after that an open succeeds with status 0.
		Snapshot kept = Dashboard.resolveSnapshot(conflict, 0);
		assertEquals(9, new JSONObject(new String(kept.getSnapshotContents().readFully())).getInt(SaveKeys.GAMES_PLAYED));
		assertEquals(0, Games.Snapshots.open(a, "remi-0", true).await().getStatus().getStatusCode());

		// A tie keeps the conflicting copy.
		Snapshot mine = open(a), theirs = open(b);
		commit(a, mine, 9);
		// theirs has the same 9 games but only 1 chip and is committed without await; reading
		// chips 1 shows that the conflicting copy was kept.
		theirs.getSnapshotContents().writeBytes("{\"gamesPlayed\":9,\"chips\":1}".getBytes());
		Games.Snapshots.commitAndClose(b, theirs, new SnapshotMetadataChange.Builder().build());
		kept = Dashboard.resolveSnapshot(Games.Snapshots.open(a, "remi-0", true).await(), 0);
		assertEquals(1, new JSONObject(new String(kept.getSnapshotContents().readFully())).getInt(SaveKeys.CHIPS));

		// The lobby's sync settles a conflict itself and then lands.
		mine = open(a);
		theirs = open(b);
		commit(a, mine, 1);
		commit(b, theirs, 2);
		// syncSavedGames is static; idle lets it finish. Afterwards an open succeeds, and the
		// cloud holds the lobby's 10000 chips rather than either device's 55555.
		Dashboard.syncSavedGames();
		Lobby.idle();
		assertEquals(0, Games.Snapshots.open(a, "remi-0", true).await().getStatus().getStatusCode());
		assertEquals(10000, cloud().getLong(SaveKeys.CHIPS));
	}

	@Test
	public void laterConnectionsReconnectAndUpload() throws Exception {
		ActivityController<Dashboard> controller = Lobby.start();
		Dashboard lobby = controller.get();
		dialog("Google Play Game Sign-In").findViewById(R.id.button2).performClick();
		Lobby.wait(1200);

		// Pairs of request code and result fed to onActivityResult; the first pair reports that a
		// reconnect is required.
		int[][] drops = { { 6018, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED }, { 6005, Activity.RESULT_CANCELED } };
		lobby.onActivityResult(drops[0][0], drops[0][1], null);
		// The flag is cleared so that the assert shows the restart reconnected and set it again.
		PreferenceManager.setGoogleSignIn(false);
		controller.pause().stop().restart().resume();
		Lobby.idle();
		assertTrue(PreferenceManager.isGoogleSignIn());

		lobby.onActivityResult(drops[0][0], drops[0][1], null);
		PreferenceManager.setGoogleSignIn(false);
		// A suspended connection also reconnects and sets the flag again.
		lobby.onConnectionSuspended(1);
		Lobby.idle();
		assertTrue(PreferenceManager.isGoogleSignIn());

		PreferenceManager.setGoogleSignIn(false);
		// RESULT_OK for request code 6005 sets the sign-in flag directly.
		lobby.onActivityResult(6005, Activity.RESULT_OK, null);
		assertTrue(PreferenceManager.isGoogleSignIn());

		PreferenceManager.setChips(4242);
		// The extra names the save to use. With request code 9009 and RESULT_OK the lobby uploads
		// the local state, which shows up as 4242 chips in the cloud.
		Intent picked = new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", "remi-0");
		lobby.onActivityResult(9009, Activity.RESULT_OK, picked);
		Lobby.idle();
		assertEquals(4242, cloud().getLong(SaveKeys.CHIPS));

		PendingIntent resolution = PendingIntent.getActivity(app, 1, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		// A failure that carries a resolution starts it for a result with request code 6005.
		lobby.onConnectionFailed(new ConnectionResult(4, resolution));
		assertEquals(6005, shadowOf(lobby).getNextStartedActivityForResult().requestCode);

		lobby.onActivityResult(drops[0][0], drops[0][1], null);
		// Sending a canceled PendingIntent throws, so this failure shows "Please Wait..." and
		// hides it within 5 seconds. A further failure right afterwards shows no loading text at
		// all.
		resolution.cancel();
		lobby.onConnectionFailed(new ConnectionResult(4, resolution));
		Lobby.wait(150);
		assertEquals("Please Wait...", loading());
		Lobby.wait(5000);
		assertEquals("", loading());
		lobby.onConnectionFailed(new ConnectionResult(4, resolution));
		Lobby.wait(150);
		assertEquals("", loading());
	}
}
