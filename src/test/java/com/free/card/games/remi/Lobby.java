package com.free.card.games.remi;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: starts the app as the launcher does, with the lobby's task on top. */
class Lobby {
	static PausedExecutorService background;

	static ActivityController<Dashboard> start() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, Dashboard.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
		idle();
		return controller;
	}

	/** Launches the lobby and lets the first launch's delayed screens open, then forgets them. */
	static ActivityController<Dashboard> launched() {
		ActivityController<Dashboard> controller = start();
		wait(600);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return controller;
	}

	static Dashboard launch() {
		return launched().get();
	}

	/** Runs the background tasks and the main looper until both are quiet. */
	static void idle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	/** Taps a view after the one-second guard of the lobby's onClick. */
	static void tap(View view) {
		wait(1100);
		view.performClick();
		idle();
	}

	static String text(View view) {
		return view == null ? "" : ((TextView) view).getText().toString().trim();
	}

	/** The showing dialog whose title is the given one, or null. */
	static Dialog dialog(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View titleView = dialog.findViewById(R.id.tvTitle);
			if (titleView == null) {
				titleView = dialog.findViewById(R.id.chip_dilog_title);
			}
			if (dialog.isShowing() && title.equals(text(titleView))) {
				return dialog;
			}
		}
		return null;
	}

	static Intent next(Dashboard lobby) {
		return shadowOf(lobby).getNextStartedActivity();
	}
}
