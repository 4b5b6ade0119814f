/*
 * Covers lobby start-up work outside the cloud save: seeding the leaderboard, when the daily bonus
 * screen opens, the two daily reminder alarms and their notification, and the uiHandler message
 * codes. It also covers the temporary profile photo and the lifetimes of the service, wake lock,
 * exit dialog, click tone and crash handler. Several tests write SharedPreferences directly under
 * PreferenceManager's keys, then relaunch to see how the lobby reacts.
 */
package com.free.card.games.remi;

import static com.free.card.games.remi.Lobby.dialog;
import static com.free.card.games.remi.Lobby.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToneGenerator;

import utils.AppConfig;
import utils.CrashHandler;
import utils.NotifyUser;
import utils.OnClearFromRecentService;
import utils.PreferenceManager;
import utils.SaveKeys;

/** First launch, daily bonus, reminders, messages and the profile photo. */
@RunWith(RobolectricTestRunner.class)
public class LobbyDailyTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same file name PreferenceManager.init uses, so edits made here are what the lobby reads.
	 * commit writes synchronously, before the next launch.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("remi", Context.MODE_PRIVATE);

	private Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchSeedsTheLeaderboardWithTheLocalPlayer() {
		Lobby.launch();
		String me = PreferenceManager.getUserId();
		// The local player is seeded with zeros beside another row, "p1", that has 120 games. An
		// unknown id gives an empty map.
		HashMap<String, String> stats = Dashboard.chipHelper.getStats(me);
		assertEquals("0", stats.get(SaveKeys.GAMES_PLAYED));
		assertEquals("0", stats.get(SaveKeys.STAT_VALUE));
		assertEquals("0", stats.get(SaveKeys.STAT_COUNT));
		assertEquals("120", Dashboard.chipHelper.getStats("p1").get(SaveKeys.GAMES_PLAYED));
		assertTrue(Dashboard.chipHelper.getStats("nobody").isEmpty());

		// These setters write the HP, BHW and HW columns, which getStats maps back to the SaveKeys
		// names.
		Dashboard.chipHelper.setGamesPlayed(me, 7);
		Dashboard.chipHelper.setStatValue(me, 900);
		Dashboard.chipHelper.setStatCount(me, 3);
		stats = Dashboard.chipHelper.getStats(me);
		assertEquals("7", stats.get(SaveKeys.GAMES_PLAYED));
		assertEquals("900", stats.get(SaveKeys.STAT_VALUE));
		assertEquals("3", stats.get(SaveKeys.STAT_COUNT));
	}

	@Test
	public void dailyBonusOpensWithPendingChipsThenOnANewDayButNotAfterTheClockGoesBack() {
		// Set before the launch, so the first start opens Dailybonus carrying the 300 pending
		// chips and exposes the 500 bonus through AppConfig.
		prefs.edit().putInt("pendingChips", 300).putInt("dailyBonus", 500).commit();
		Calendar today = Calendar.getInstance();
		Lobby.start();
		// The 500ms wait lets the delayed bonus screen start.
		Lobby.wait(500);
		Intent bonus = started();
		assertEquals(Dailybonus.class.getName(), bonus.getComponent().getClassName());
		assertEquals(300, bonus.getIntExtra("PendingChips", -1));
		assertEquals(500, AppConfig.getInstance().dailyBonus);
		// The lobby records today's day of year and day of month, which later launches compare
		// against.
		assertEquals(today.get(Calendar.DAY_OF_YEAR), prefs.getInt("storedDayOfYear", 0));
		assertEquals(today.get(Calendar.DAY_OF_MONTH), prefs.getInt("bonusDay", 0));

		// Claimed today: nothing opens again on the same day.
		prefs.edit().putBoolean("bonusClaimed", true).commit();
		Lobby.start();
		Lobby.wait(500);
		assertNull(started());

		// Picks a day of month other than today's. Example: on the 5th it gives 6, and on the 28th
		// it gives 28 % 28 + 1 = 1. The screen opens again even though the claimed flag is still
		// true, this time with 0 pending chips.
		int otherDay = today.get(Calendar.DAY_OF_MONTH) % 28 + 1;
		prefs.edit().putInt("bonusDay", otherDay).commit();
		Lobby.start();
		Lobby.wait(500);
		assertEquals(0, started().getIntExtra("PendingChips", -1));

		// A stored year later than the current one means the clock went back, so nothing opens.
		prefs.edit().putInt("storedYear", today.get(Calendar.YEAR) + 1).commit();
		Lobby.start();
		Lobby.wait(500);
		assertNull(started());
	}

	@Test
	public void remindersAreSetOncePerDayAndNotifyWithTheLobby() {
		Lobby.launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Two alarms, each repeating daily, whose PendingIntent request code equals the hour they
		// fire at and which target NotifyUser. Scheduling them clears the pending flag.
		assertEquals(2, scheduled.size());
		assertFalse(PreferenceManager.isReminderPending());
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			int requestCode = shadowOf(alarm.operation).getRequestCode();
			assertEquals(requestCode, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			assertEquals(NotifyUser.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		// Relaunching the same day with the flag set back to 1 leaves it pending, so the alarms
		// are not scheduled a second time that day.
		prefs.edit().putInt("reminderState", 1).commit();
		Lobby.launch();
		assertTrue(PreferenceManager.isReminderPending());

		// The receiver is called directly; the tap intent of its notification must open Dashboard.
		new NotifyUser().onReceive(app, new Intent());
		Notification notification = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(Dashboard.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void messagesShowRewardsCountDownAndKeepData() {
		Dashboard lobby = Lobby.launch();
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
		// Message 7777 with obj 500 shows the Reward dialog for 500 chips and cancels both alarms,
		// so the count drops from 2 to 0.
		Dashboard.uiHandler.sendMessage(Message.obtain(null, 7777, 500));
		Lobby.idle();
		Dialog reward = dialog("Reward");
		assertEquals("500 Chips Added", text(reward.findViewById(R.id.tvMessage)));
		assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());

		// 8888 raises the countdown from 0 to 1 but leaves -1 unchanged.
		Dashboard.uiHandler.sendEmptyMessage(8888);
		Lobby.idle();
		assertEquals(1, PreferenceManager.getCountdown());
		PreferenceManager.setCountdown(-1);
		Dashboard.uiHandler.sendEmptyMessage(8888);
		Lobby.idle();
		assertEquals(-1, PreferenceManager.getCountdown());

		// Message 36 stores its obj in the lobby's receivedData.
		Dashboard.uiHandler.sendMessage(Message.obtain(null, 36, "payload"));
		Lobby.idle();
		assertEquals("payload", lobby.receivedData);
	}

	@Test
	public void tempPhotoIsSavedOnlyForABitmapAndDeleted() {
		Lobby.launch();
		// A null bitmap returns null and leaves the path empty. A real bitmap is written to a
		// non-empty temp_photo.jpg whose path is stored, and deleting it removes the file and
		// clears the path.
		assertNull(Dashboard.saveTempPhoto(null));
		assertEquals("", PreferenceManager.getPhotoPath());
		assertEquals("success", Dashboard.saveTempPhoto(android.graphics.Bitmap.createBitmap(4, 4,
				android.graphics.Bitmap.Config.ARGB_8888)));
		File photo = new File(PreferenceManager.getPhotoPath());
		assertEquals("temp_photo.jpg", photo.getName());
		assertTrue(photo.length() > 0);
		Dashboard.deleteTempPhoto();
		assertFalse(photo.exists());
		assertEquals("", PreferenceManager.getPhotoPath());
	}

	@Test
	public void backgroundPartsRunAndAreLetGo() {
		ActivityController<Dashboard> controller = Lobby.start();
		// The lobby starts OnClearFromRecentService. The service is built here from that intent,
		// and removing the task makes it stop itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		OnClearFromRecentService running = Robolectric.buildService(OnClearFromRecentService.class,
				service).create().startCommand(0, 1).get();
		running.onTaskRemoved(service);
		assertTrue(shadowOf(running).isStoppedBySelf());

		// The lobby holds a wake lock only while resumed, releases it on pause, and has released
		// it after destroy.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
		controller.get().onBackPressed();
		// The exit dialog opened by back is no longer showing once the lobby is destroyed.
		Dialog exit = dialog("Exit Game");
		controller.pause().stop().destroy();
		assertFalse(lock.isHeld());
		assertFalse(exit.isShowing());

		// The first click creates the tone generator, and exactly one tone is recorded.
		SoundManager.playClick();
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

		Dashboard lobby = Lobby.launch();
		// The handler finishes the activity it was given.
		new CrashHandler(lobby).uncaughtException(Thread.currentThread(), new IllegalStateException());
		assertTrue(lobby.isFinishing());
	}
}
