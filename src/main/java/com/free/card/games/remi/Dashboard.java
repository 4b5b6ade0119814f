/*
 * Runs the main menu screen of a card game: it lays out and scales the lobby views, sends taps to
 * the table, store, settings and profile screens, and shows the alert, reward, exit and
 * out-of-chips dialogs. Player state such as chips, name and stats lives in PreferenceManager and
 * ChipHelper. buildSaveJson packs that state into a JSON save, syncSavedGames uploads it to the
 * Google Play Games snapshot "remi-0", and loadSavedGame, resolveSnapshot and compareCloudSave
 * read it back and prefer the copy with more games played. onCreate must run setContentView,
 * bindViews, resizeViews and initHandler in that order, because later steps read the bound fields
 * and post to the static uiHandler. The static apiClient, chipHelper and uiHandler are shared with
 * the static save methods, so they belong to whichever instance last ran onCreate.
 */
package com.free.card.games.remi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import model.TableInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.ChipHelper;
import utils.CrashHandler;
import utils.DebugLog;
import utils.LoadingDialog;
import utils.NotifyUser;
import utils.OnClearFromRecentService;
import utils.PreferenceManager;
import utils.SaveKeys;

public class Dashboard extends Activity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Shared by the instance callbacks and the static save methods. Each onCreate replaces it with
	 * a new client, so the static methods always work with the connection of the most recently
	 * created screen.
	 */
	private static GoogleApiClient apiClient;
	/**
	 * Request code passed to startResolutionForResult in onConnectionFailed; onActivityResult
	 * matches it to finish the sign-in flow and reconnect.
	 */
	private static int signInRequestCode = 6005;
	/**
	 * Checked in onActivityResult, where a reconnect-required result for this request disconnects
	 * the client.
	 */
	private static int recoverRequestCode = 6018;
	/**
	 * Set by updateHeader from the stored photo or the default image, and attached by
	 * syncSavedGames as the snapshot cover image, so it is null until updateHeader first runs.
	 */
	static Bitmap profilePicture;

	/**
	 * Created in initHandler and static, so anything that posts to it must run after onCreate has
	 * called initHandler; its callback reacts to the what codes 8888, 36 and 7777.
	 */
	public static Handler uiHandler;

	public static final String[] messagingApps = { "Messaging", "Gmail",
			"WhatsApp", "Hangouts", "Messenger", "Snapchat", "Instagram",
			"hike messenger", "Facebook" };
	/**
	 * baseWidth holds the screen height and baseHeight the screen width (see bindViews), and these
	 * are the sizes scaleWidth and scaleHeight divide against; selectedPlayers is the seat count
	 * last chosen from the table images.
	 */
	int baseWidth, baseHeight, selectedPlayers = 2;
	private FrameLayout playNow2Frame, playNow3Frame, playNow4Frame;
	FrameLayout removeAdFrame, rateFrame, mainLayout;
	TextView levelText, versionText, chipsText, inviteBtn;
	private TextView playNow2Chips, playNow3Chips, playNow4Chips;
	ImageView playFourBk, removeAdBg, rateBg, playFourText, threeBkFirst,
			threeBkThird, playOnTable, twoBkThird, twoBkFirst, shareBg,
			videoIconCircle, settingBtn;
	/**
	 * Created once in onCreate; onActivityResult returns at once while it is null, and onDestroy
	 * disposes it.
	 */
	IabHelper billingHelper;
	IInAppBillingService billingService;
	LinearLayout profileContainer, dashLayout4, dashLayout5;
	FrameLayout videoAdFrame, dashLayout2;
	Typeface fontTypeface;

	private CheckBox signInCheck;
	private Dialog pendingDialog, popupDialog;
	private TimerTask shareTimerTask;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Raw bytes read from the cloud snapshot by loadSavedGame's background task, which turns them
	 * into the save JSON string.
	 */
	private byte[] savedGameBytes;
	AppConfig appState = AppConfig.getInstance();
	/**
	 * Set true in onCreate so that the first onConnected loads the cloud save; it is cleared only
	 * inside the first-launch branch of loadSavedGame.
	 */
	private boolean signInPending;
	private boolean shared = false;
	private LoadingDialog loadingDialog;

	public static ChipHelper chipHelper;
	/**
	 * Created while the activity is being constructed, so it posts to the main thread; the share
	 * timer task uses it to move its counter update off the Timer thread.
	 */
	private Handler handler = new Handler();
	boolean resumedFlag = true;
	String versionName = "", receivedData = "";
	int pendingChips = 0;
	/**
	 * Each map holds the string fields _date, _month, _year and _day; isSameDayRecorded treats an
	 * entry that matches all four for today as a day already counted.
	 */
	ArrayList<HashMap<String, String>> recordedDays = new ArrayList<HashMap<String, String>>();

	/**
	 * Checked in order by purchaseListener; owning any one of these products marks the user as
	 * purchased.
	 */
	String[] purchaseProductIds = { "remifreecardgames4",
			"remifreecardgames3", "remifreecardgamesremoveads" };
	String shareText = "Join me on world's first classic remi free card games";
	ServiceConnection billingConnection;
	/**
	 * signInAttempted makes onConnectionFailed stop retrying while a loader or sign-in flow is
	 * running; firstConnectFailure allows exactly one extra connect on the first failure.
	 */
	private boolean signInAttempted = false, firstConnectFailure = true;
	int tableIndex = 0;
	Dialog chipsDialog, spareDialogL, spareDialogB, rewardDialog, exitDialog;
	Dialog spareDialogC = null, spareDialogD = null, spareDialogE = null,
			spareDialogF = null;
	boolean exitRequested = false;
	TranslateAnimation slideAnimation;
	Animation buttonPressedAnimation, scaleAnimation, scaleBounceAnimation,
			bounceAnimation;
	AlarmManager alarmManager;
	CircleImageView profileImage;
	/**
	 * Stage counter, 0 to 4, for the chained shakes in playShakeAnimation. It is never reset, so a
	 * second call replays only the first shake and the chain does not continue.
	 */
	int animStep = 0;
	/**
	 * Static map reassigned by buildSaveJson and compareCloudSave; it holds whatever
	 * chipHelper.getStats returned most recently.
	 */
	static HashMap<String, String> gameStats = new HashMap<String, String>();

	/**
	 * The ten coin image views; bindViews binds them and hides them all.
	 */
	private ImageView[] coinImages = new ImageView[10];

	DisplayImageOptions imageOptions;

	/**
	 * Elapsed-realtime of the last accepted click. onClick ignores taps within 1000 ms of it, and
	 * onResume resets it.
	 */
	private long lastClickTime = 0;

	// Marks the user as purchased when any of the known products is owned
	IabHelper.QueryInventoryFinishedListener purchaseListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// A failed query leaves the purchased flag untouched; a null result counts as success
			// and goes on to read the inventory.
			if (result != null && result.isFailure()) {
				return;
			}
			try {
				// The loop stops at the first owned product, so setPurchased(true) runs at most
				// once per query; nothing here ever sets the flag back to false.
				for (String productId : purchaseProductIds) {
					if (inventory.hasPurchase(productId)) {
						PreferenceManager.setPurchased(true);
						return;
					}
					DebugLog.log(">>>>>>> before Purchase not done .");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rewrites temp_photo.jpg at the root of external storage as a JPEG at quality 90 and records
	 * its path in PreferenceManager. The old file and path are cleared first, and cleared again if
	 * the write throws, so a stored path only points at a file whose write did not fail. Returns
	 * "success" on success and null otherwise.
	 */
	public static String saveTempPhoto(Bitmap bitmap) {
		deleteTempPhoto();
		PreferenceManager.setPhotoPath("", "Dashboard");

		File sdCard = Environment.getExternalStorageDirectory();
		// The empty child name makes dir the storage root itself, so mkdir has nothing new to
		// create.
		File dir = new File(sdCard.getAbsoluteFile(), "");
		dir.mkdir();
		File file = new File(dir.getAbsoluteFile(), "temp_photo.jpg");
		// The path is stored before the write; the catch block below clears it again if writing
		// throws.
		PreferenceManager.setPhotoPath(file.getPath(), "Dashboard");
		String result = null;
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			result = "success";
		} catch (Exception e) {
			e.printStackTrace();
			deleteTempPhoto();
			PreferenceManager.setPhotoPath("", "Dashboard");
		}
		return result;
	}

	/**
	 * Shows the full-screen end-of-game dialog with the given title. Before showing, it adds
	 * Playing.unsavedChips to the stored chip total; Ok and Cancel only close the dialog, and Buy
	 * Chips closes it and opens the store.
	 */
	private void showResultDialog(final String title, long chips,
			final String prize) {
		// Only one result dialog exists at a time: any earlier one is dismissed and dropped before
		// a new one is built.
		if (rewardDialog != null) {
			if (rewardDialog.isShowing()) {
				rewardDialog.dismiss();
			}
			rewardDialog = null;
		}
		rewardDialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rewardDialog.setContentView(R.layout.result_dialog);
		rewardDialog.setCancelable(false);
		TextView tvTitle = (TextView) rewardDialog.findViewById(R.id.tvTitle);
		Button cancel = (Button) rewardDialog.findViewById(R.id.button2);
		Button ok = (Button) rewardDialog.findViewById(R.id.button1);
		Button buyChips = (Button) rewardDialog.findViewById(R.id.button3);

		chips = appState.chipsBeforeGame;
		long previousChips = PreferenceManager.getChips();
		// Playing.unsavedChips is added here and then zeroed, so a second call cannot add the same
		// chips again. Example: 3000 stored and 500 unsaved give 3500 stored and 0 unsaved.
		previousChips += Playing.unsavedChips;
		PreferenceManager.setChips(previousChips);
		Playing.unsavedChips = 0;
		tvTitle.setText("" + title);
		ok.setTypeface(appState.typeface, Typeface.BOLD);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		cancel.setTypeface(appState.typeface, Typeface.BOLD);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		buyChips.setTypeface(appState.typeface, Typeface.BOLD);
		buyChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		tvTitle.setTypeface(appState.typeface);
		FrameLayout.LayoutParams tvTitleParams = (FrameLayout.LayoutParams) rewardDialog
				.findViewById(R.id.tvTitle).getLayoutParams();

		tvTitleParams.width = scaleHeight(921);
		// The title height keeps the 921 by 78 shape of the artwork. On a 1920 px wide screen
		// scaleHeight(921) is 1381, and the height is 78*1381/921 = 116 px, because integer
		// division truncates.
		tvTitleParams.height = 78 * scaleHeight(921) / 921;
		tvTitleParams.topMargin = scaleWidth(10);

		LinearLayout.LayoutParams llButtonsParams = (LinearLayout.LayoutParams) rewardDialog
				.findViewById(R.id.llButtons).getLayoutParams();
		llButtonsParams.topMargin = scaleWidth(40);
		int dialogButtonWidth = scaleHeight(180);
		// Buttons keep a 180:80 shape. At 1920 px wide, scaleHeight(180) is 270 and the height is
		// 80*270/180 = 120.
		int dialogButtonHeight = 80 * dialogButtonWidth / 180;
		LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) rewardDialog
				.findViewById(R.id.button2).getLayoutParams();
		cancelParams.height = dialogButtonHeight;
		cancelParams.width = dialogButtonWidth;

		LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams) rewardDialog
				.findViewById(R.id.button1).getLayoutParams();
		okParams.height = dialogButtonHeight;
		okParams.width = dialogButtonWidth;
		okParams.topMargin = scaleWidth(45);

		LinearLayout.LayoutParams buyChipsParams = (LinearLayout.LayoutParams) rewardDialog
				.findViewById(R.id.button3).getLayoutParams();
		buyChipsParams.width = scaleHeight(180);
		buyChipsParams.height = 80 * buyChipsParams.width / 180;

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				rewardDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				rewardDialog.dismiss();
			}
		});
		// Closes the dialog before opening the store, which slides in from the right.
		buyChips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				rewardDialog.dismiss();
				Intent intent = new Intent(getApplication(), Store.class);
				intent.putExtra("isFromHTML", false);
				startActivity(intent);
				/* navigation */
				overridePendingTransition(R.anim.open_from_right, 0);
			}
		});

		// No dialog is shown once the activity is finishing; every dialog method in this class
		// ends with the same guard.
		if (!isFinishing()) {
			rewardDialog.show();
		}

	}

	/**
	 * Copies a cloud save over local state. Each key present in the JSON replaces the stored user
	 * name, chips, stat count, stat value or games played. The cover bitmap then becomes the local
	 * profile photo, the header is refreshed, and the merged state is uploaded again with
	 * syncSavedGames. Any JSONException stops all remaining steps.
	 */
	private void applyCloudData(String result, Bitmap bitmap) {
		DebugLog.log("<<<<<<< updatedataFromGooglrPlay:" + result);

		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.has(SaveKeys.USER_NAME)) {
				PreferenceManager.setUserName(jsonObject.getString(SaveKeys.USER_NAME));

			}

			if (jsonObject.has(SaveKeys.CHIPS)) {
				PreferenceManager.setChips(jsonObject.getLong(SaveKeys.CHIPS));

			}

			if (jsonObject.has(SaveKeys.STAT_COUNT)) {
				// The stat count arrives as a JSON long and is narrowed to int, so a value above
				// Integer.MAX_VALUE wraps around.
				chipHelper.setStatCount(PreferenceManager.getUserId(),
						(int) jsonObject.getLong(SaveKeys.STAT_COUNT));
			}

			if (jsonObject.has(SaveKeys.STAT_VALUE)) {
				chipHelper.setStatValue(PreferenceManager.getUserId(),
						jsonObject.getLong(SaveKeys.STAT_VALUE));
			}
			if (jsonObject.has(SaveKeys.GAMES_PLAYED)) {
				chipHelper.setGamesPlayed(PreferenceManager.getUserId(),
						jsonObject.getLong(SaveKeys.GAMES_PLAYED));
			}
			PreferenceManager.setGamesPlayed(
					(int) jsonObject.getLong(SaveKeys.GAMES_PLAYED));
			// If the cover download failed, the bitmap is null. compress then throws inside
			// saveTempPhoto, whose catch clears the photo path and returns null, so updateHeader
			// falls back to the default picture.
			saveTempPhoto(bitmap);
			// Errors from the header refresh are swallowed so that the upload below still runs.
			try {
				updateHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
			syncSavedGames();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One-button message dialog built from the shared alert layout; the second button is hidden
	 * and Ok only dismisses. It is not stored in a field, so each call opens its own dialog.
	 */
	private void showAlert(String title, String message) {
		final Dialog alertDialog = new Dialog(this, R.style.Theme_Transparent);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.alert);
		TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
		// Left and right padding go through scaleHeight, which is based on screen width; top and
		// bottom padding go through scaleWidth, which is based on screen height.
		tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20),
				scaleWidth(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		tvTitle.setTypeface(fontTypeface);
		tvTitle.setText(title);

		LinearLayout.LayoutParams tvTitleParam = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.line).getLayoutParams();
		tvTitleParam.height = scaleWidth(4);
		tvTitleParam.width = scaleHeight(600);

		TextView tvMessage = (TextView) alertDialog
				.findViewById(R.id.tvMessage);
		tvMessage.setTypeface(fontTypeface);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));
		final Button button = (Button) alertDialog.findViewById(R.id.button1);
		button.setTypeface(fontTypeface);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		button.setText("Ok");
		final Button button2 = (Button) alertDialog.findViewById(R.id.button2);
		button2.setVisibility(View.GONE);

		LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.button1).getLayoutParams();
		buttonParam.height = scaleWidth(60);
		buttonParam.width = scaleHeight(120);

		LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.tvMessage).getLayoutParams();
		messageParam.topMargin = scaleWidth(30);

		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.llButtons).getLayoutParams();
		llParam.topMargin = scaleWidth(30);
		tvMessage.setText(message);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

			}
		});

		if (!isFinishing()) {
			alertDialog.show();
		}

	}

	/**
	 * Decides whether the cloud save wins. If its games-played count is greater than the local
	 * count from chipHelper, applyCloudData runs on the UI thread and overwrites local state.
	 * Otherwise, whether the count is equal, lower or missing, local data is uploaded with
	 * syncSavedGames. Example: cloud 42 against local 40 applies the cloud copy, while 40 against
	 * 40 keeps the local copy and uploads it.
	 */
	private void compareCloudSave(final String result, String mobile,
			final Bitmap bitmap) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			DebugLog.log("<<<<<< print data 333:" + jsonObject);
			if (jsonObject.has(SaveKeys.GAMES_PLAYED)) {
				gameStats = chipHelper.getStats(PreferenceManager.getUserId());
				// Integer.valueOf throws if the local stats have no games-played entry; the outer
				// catch then ends the method with no sync and no loader dismissal.
				int meTotalPlayed = Integer.valueOf(gameStats
						.get(SaveKeys.GAMES_PLAYED));

				DebugLog.log("<<<<<<< game playe local:" + meTotalPlayed
						+ ":server:"
						+ jsonObject.getLong(SaveKeys.GAMES_PLAYED));

				DebugLog.log("<<<<< local game played :" + meTotalPlayed);

				if (jsonObject.getLong(SaveKeys.GAMES_PLAYED) > meTotalPlayed) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							applyCloudData(result, bitmap);
						}
					});
					// This return skips hideLoadingDelayed; loadSavedGame, the caller, has already
					// scheduled that dismissal before calling this method.
					return;

				} else {
					syncSavedGames();

				}
			} else {
				syncSavedGames();
			}
			hideLoadingDelayed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One-button dialog that shares the popupDialog slot with the sign-in dialog, so opening
	 * either one dismisses the other. With bonusChips true, Ok adds 250 chips to the stored total
	 * and redraws the chips label; with false, Ok only closes the dialog.
	 */
	private void showBonusDialog(final boolean bonusChips, String message,
			String title) {
		if (popupDialog != null) {
			if (popupDialog.isShowing()) {
				popupDialog.dismiss();
			}
			popupDialog = null;
		}
		popupDialog = new Dialog(this, R.style.Theme_Transparent);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.alert);

		TextView tvTitle = (TextView) popupDialog.findViewById(R.id.tvTitle);
		tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20),
				scaleWidth(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		tvTitle.setTypeface(fontTypeface);
		tvTitle.setText("" + title);

		LinearLayout.LayoutParams tvTitleParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.line).getLayoutParams();
		tvTitleParam.height = scaleWidth(4);
		tvTitleParam.width = scaleHeight(600);

		TextView tvMessage = (TextView) popupDialog.findViewById(R.id.tvMessage);
		tvMessage.setTypeface(fontTypeface);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));
		final Button ok = (Button) popupDialog.findViewById(R.id.button1);
		ok.setTypeface(fontTypeface);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		ok.setText("Ok");
		final Button button2 = (Button) popupDialog.findViewById(R.id.button2);
		button2.setVisibility(View.GONE);

		LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.button1).getLayoutParams();
		buttonParam.height = scaleWidth(60);
		buttonParam.width = scaleHeight(120);

		LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.tvMessage).getLayoutParams();
		messageParam.topMargin = scaleWidth(30);

		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.llButtons).getLayoutParams();
		llParam.topMargin = scaleWidth(30);
		tvMessage.setText("" + message);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
				SoundManager.playClick();
				if (bonusChips) {
					long previousChips = PreferenceManager.getChips();
					// Example: 1000 stored chips become 1250.
					previousChips += 250;

					PreferenceManager.setChips(previousChips);
					// Totals above 100000 use the compact formatter and smaller totals use the
					// grouped formatter, the same rule updateHeader applies.
					if (PreferenceManager.getChips() > 100000) {
						chipsText.setText(" "
								+ (PreferenceManager.getChips() > 0 ? appState
										.formatLargeChips(PreferenceManager.getChips())
										: " ")
								+ " ");
					} else {
						chipsText.setText(" "
								+ (PreferenceManager.getChips() > 0 ? appState.chipFormat
										.format(PreferenceManager.getChips()) : "")
								+ " ");
					}
				}

			}
		});

		if (!isFinishing()) {
			popupDialog.show();
		}

	}

	/**
	 * Non-cancelable out-of-chips dialog, sized straight from the screen sizes rather than through
	 * scaleWidth and scaleHeight. Buy opens the store, while Free and the close icon only dismiss
	 * it. It shares the chipsDialog slot with showBuyChipsDialog, so each one replaces the other.
	 */
	private void showOutOfChipsDialog(String message) {

		if (chipsDialog != null) {
			if (chipsDialog.isShowing()) {
				chipsDialog.dismiss();
			}
			chipsDialog = null;
		}

		chipsDialog = new Dialog(this, R.style.Theme_Transparent);
		chipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chipsDialog.setContentView(R.layout.chipsalert);
		chipsDialog.setCancelable(false);

		FrameLayout dialogBk = (FrameLayout) chipsDialog
				.findViewById(R.id.chip_dialog_bk);
		LinearLayout dialogLin = (LinearLayout) chipsDialog
				.findViewById(R.id.chip_dialog_lin);
		TextView title = (TextView) chipsDialog
				.findViewById(R.id.chip_dilog_title);
		ImageView line = (ImageView) chipsDialog
				.findViewById(R.id.chip_dialog_line);
		ImageView close = (ImageView) chipsDialog
				.findViewById(R.id.chip_dialog_close);
		TextView chipsMsg = (TextView) chipsDialog
				.findViewById(R.id.chip_dialog_message);
		TextView buybtn = (TextView) chipsDialog
				.findViewById(R.id.chip_dialog_buybtn);
		TextView freebtn = (TextView) chipsDialog
				.findViewById(R.id.chip_dialog_freebtn);

		title.setText("Out of Chips");
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		title.setTypeface(appState.typeface);

		chipsMsg.setText("" + message);
		chipsMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
		chipsMsg.setTypeface(appState.typeface);

		buybtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		freebtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));

		buybtn.setTypeface(appState.typeface);
		freebtn.setTypeface(appState.typeface);

		// Sizes come from a 1280-wide reference. On a 1920 px wide screen the buttons are 270 by
		// 120 and the dialog is 1200 by 600.
		int buyBtnWidth = AppConfig.screenWidth * 180 / 1280;
		int buyBtnHeight = buyBtnWidth * 80 / 180;
		int dialogWidth = AppConfig.screenWidth * 800 / 1280;
		int dialogHeight = 400 * dialogWidth / 800;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				dialogWidth, dialogHeight, Gravity.CENTER);
		dialogBk.setLayoutParams(params);

		FrameLayout.LayoutParams linParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		// The top margin uses a 400 reference, so a 720 px tall screen gives 720*10/400 = 18 px.
		linParams.topMargin = AppConfig.screenHeight * 10 / 400;
		dialogLin.setLayoutParams(linParams);

		line.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				AppConfig.screenHeight * 5 / 720));

		int closeWidth = AppConfig.screenWidth * 80 / 1280;
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
				closeWidth, closeWidth, Gravity.TOP | Gravity.RIGHT);
		close.setLayoutParams(closeParams);

		buybtn.setLayoutParams(new LinearLayout.LayoutParams(buyBtnWidth,
				buyBtnHeight));

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				buyBtnWidth, buyBtnHeight);
		params2.leftMargin = AppConfig.screenWidth * 30 / 1280;
		freebtn.setLayoutParams(params2);

		buybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				Intent intent = new Intent(Dashboard.this, Store.class);
				startActivity(intent);
				intent.putExtra("isFromHTML", false);
				/* navigation */
				overridePendingTransition(R.anim.open_from_right, 0);
				if (chipsDialog.isShowing()) {
					chipsDialog.dismiss();
				}
			}
		});

		freebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				if (chipsDialog.isShowing()) {
					chipsDialog.dismiss();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				if (chipsDialog.isShowing()) {
					chipsDialog.dismiss();
				}
			}
		});

		if (!isFinishing()) {
			chipsDialog.show();
		}

	}

	/**
	 * Clears the stored photo path and deletes temp_photo.jpg from the external storage root if
	 * the file exists. It always returns null.
	 */
	public static String deleteTempPhoto() {

		PreferenceManager.setPhotoPath("", "Dashboard");

		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File(sdCard.getAbsoluteFile(), "");
		dir.mkdir();
		File file = new File(dir.getAbsoluteFile(), "temp_photo.jpg");
		if (file.exists()) {
			file.delete();
		}
		return null;
	}

	/**
	 * Opens the daily bonus screen 500 ms later through uiHandler, passing pendingChips as the
	 * PendingChips extra. Mode 0 passes 0, mode 1 passes the chips saved in preferences, and any
	 * other mode keeps the field's previous value. uiHandler must already exist, which is why
	 * onCreate calls initHandler before this method.
	 */
	private void scheduleDailyBonus(int mode) {

		if (mode == 0) {
			pendingChips = 0;
		} else if (mode == 1) {
			pendingChips = PreferenceManager.getPendingChips();
		}

		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(Dashboard.this, Dailybonus.class);
				i.putExtra("PendingChips", pendingChips);
				startActivity(i);
				overridePendingTransition(R.anim.open_from_right, 0);
			}
		}, 500);

	}

	/**
	 * Non-cancelable two-button dialog in the chipsDialog slot. Buy Chips opens the store and then
	 * dismisses; Cancel only dismisses. openTable uses it for every refusal.
	 */
	private void showBuyChipsDialog(String message) {

		if (chipsDialog != null) {
			if (chipsDialog.isShowing()) {
				chipsDialog.dismiss();
			}
			chipsDialog = null;
		}

		chipsDialog = new Dialog(this, R.style.Theme_Transparent);
		chipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chipsDialog.setContentView(R.layout.alert);
		chipsDialog.setCancelable(false);
		TextView tvTitle = (TextView) chipsDialog.findViewById(R.id.tvTitle);
		tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20),
				scaleWidth(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		tvTitle.setTypeface(fontTypeface);
		tvTitle.setText("Buy Chips");

		LinearLayout.LayoutParams tvTitleParam = (LinearLayout.LayoutParams) chipsDialog
				.findViewById(R.id.line).getLayoutParams();
		tvTitleParam.height = scaleWidth(4);
		tvTitleParam.width = scaleHeight(600);

		ImageView ivClose = new ImageView(getApplicationContext());
		ivClose.setBackgroundResource(R.drawable.closebtn);

		TextView tvMessage = (TextView) chipsDialog
				.findViewById(R.id.tvMessage);
		tvMessage.setTypeface(fontTypeface);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));
		final Button button = (Button) chipsDialog.findViewById(R.id.button1);
		button.setTypeface(fontTypeface);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		button.setText("Buy Chips");
		final Button button2 = (Button) chipsDialog.findViewById(R.id.button2);
		button2.setTypeface(fontTypeface);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		button2.setText("Cancel");

		LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams) chipsDialog
				.findViewById(R.id.button1).getLayoutParams();
		buttonParam.height = scaleWidth(60);
		buttonParam.width = scaleHeight(120);

		LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams) chipsDialog
				.findViewById(R.id.tvMessage).getLayoutParams();
		messageParam.topMargin = scaleWidth(30);

		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) chipsDialog
				.findViewById(R.id.llButtons).getLayoutParams();
		llParam.topMargin = scaleWidth(30);

		LinearLayout.LayoutParams button2Param = (LinearLayout.LayoutParams) chipsDialog
				.findViewById(R.id.button2).getLayoutParams();
		button2Param.height = scaleWidth(60);
		button2Param.width = scaleHeight(120);
		tvMessage.setText(message);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				Intent intent = new Intent(Dashboard.this, Store.class);
				startActivity(intent);
				intent.putExtra("isFromHTML", false);
				/* navigation */
				overridePendingTransition(R.anim.open_from_right, 0);
				chipsDialog.dismiss();

			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				chipsDialog.dismiss();
			}
		});
		if (!isFinishing()) {
			chipsDialog.show();
		}

	}

	// Scales a value designed for a 720 px reference dimension
	private int scaleWidth(int value) {
		// baseWidth is the screen height, so on a 1080 px tall screen scaleWidth(40) is
		// 1080*40/720 = 60. The multiply comes before the divide so that small values are not
		// truncated to zero.
		return baseWidth * value / 720;
	}

	/**
	 * Reads a whole asset as UTF-8 text and returns null on an IOException. Callers pass the
	 * result straight into a JSON constructor, which throws on null and lands in their own catch
	 * blocks.
	 */
	private String readAssetFile(String fileName) {
		String content = null;
		try {
			InputStream is = getAssets().open(fileName);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			content = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}

		return content;
	}

	/**
	 * Uploads the current local save to the snapshot "remi-0". It returns without doing anything
	 * when there is no network, when the client exists but is not connected, or when buildSaveJson
	 * gives an empty string because chipHelper is not set yet. The open, conflict resolution and
	 * commit run on an AsyncTask thread, because each of them blocks on await().
	 */
	public static void syncSavedGames() {
		DebugLog.log("<<<< savedGamesUpdate 11");
		if (!PreferenceManager.isNetworkAvailable()) {
			DebugLog.log("<<<< savedGamesUpdate 22");
			return;
		}
		if (apiClient != null && !apiClient.isConnected()) {
			DebugLog.log("<<<< savedGamesUpdate 33");
			return;
		}

		final String savedName = snapshotName(0);
		String temp = buildSaveJson();
		DebugLog.log("<<<< savedGamesUpdate 44:" + temp);
		if (!temp.equals("")) {
			final byte[] savedGameBytes = buildSaveJson().getBytes();

			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					DebugLog.log("<<<< savedGamesUpdate 44:");
					try {
						Snapshots.OpenSnapshotResult result = Games.Snapshots
								.open(apiClient, savedName, true).await();
						Snapshot snapshot = null;
						// For status code 4004 the open result goes through resolveSnapshot. If
						// that throws or returns null, snapshot stays null and the check below
						// falls back to the snapshot in the open result.
						if (result.getStatus().getStatusCode() == 4004) {
							try {
								snapshot = resolveSnapshot(result, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							snapshot = result.getSnapshot();
						}

						// Writing happens only while the client is still connected; otherwise the
						// task ends, reporting true, without saving.
						if (apiClient.isConnected()) {
							if (snapshot == null) {
								snapshot = result.getSnapshot();
							}
							SnapshotContents contents = snapshot.getSnapshotContents();
							contents.writeBytes(savedGameBytes);

							// The cover is the static profilePicture. The description is the chip
							// total and the user id joined by " : ", so 5200 chips give a
							// description starting "5200 : ".
							SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
									.setCoverImage(profilePicture)
									.setDescription(PreferenceManager.getChips() + " : " + PreferenceManager.getUserId()).build();

							Snapshots.CommitSnapshotResult commitResult = Games.Snapshots
									.commitAndClose(apiClient, snapshot,
											metadataChange).await();
							// Only a failed commit reports false; exceptions are printed and
							// reported as true.
							if (!commitResult.getStatus().isSuccess()) {
								return false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}

					return true;
				}

				protected void onSaved(Boolean saved) {
					saved.booleanValue();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					onSaved(result);
				}

			}.execute();

		}
	}

	// Resolves a save conflict by keeping the copy with more games played
	static Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult result,
			int attempt) {

		// Handles one open result, then recurses on the result of resolveConflict, because
		// resolving can bring up a further conflict; attempt goes up by one on each pass. Status 0
		// and 4002 return the snapshot as it is, the conflict branch picks a winner, and any other
		// status or exception returns null.
		try {
			attempt += 1;
			int code = result.getStatus().getStatusCode();
			if (code == 0)
				return result.getSnapshot();
			else if (code == 4002)
				return result.getSnapshot();
			else if (code == 4004) {

				Snapshot snapshot, conflictSnapshot = null;
				byte[] saveGameData;
				byte[] conflictData;
				snapshot = result.getSnapshot();
				conflictSnapshot = result.getConflictingSnapshot();

				try {
					saveGameData = snapshot.getSnapshotContents().readFully();
					String saveGameDataStr = new String(saveGameData);

					conflictData = conflictSnapshot.getSnapshotContents().readFully();
					String conflictDataStr = new String(conflictData);

					JSONObject jsonObject = new JSONObject(saveGameDataStr);
					JSONObject conflictJson = new JSONObject(conflictDataStr);

					// The conflicting copy wins ties. 30 local games against 30 conflicting games
					// keeps the conflicting snapshot, and only 31 against 30 keeps the local one.
					// A missing games-played key makes getInt throw, and the catch then sets the
					// choice to null.
					if (jsonObject.getInt(SaveKeys.GAMES_PLAYED) <= conflictJson
							.getInt(SaveKeys.GAMES_PLAYED)) {
						snapshot = conflictSnapshot;
					}

				} catch (IOException e) {
					e.printStackTrace();

					snapshot = null;

				} catch (JSONException e) {
					e.printStackTrace();
					snapshot = null;
				}

				// The chosen snapshot goes to resolveConflict with this result's conflict id, and
				// the new open result is fed back into this method.
				return resolveSnapshot(
						Games.Snapshots.resolveConflict(
								apiClient,
								result.getConflictId(), snapshot)
								.await(), attempt);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Scales a value designed for a 1280 px reference dimension
	private int scaleHeight(int value) {
		// baseHeight is the screen width, so on a 1920 px wide screen scaleHeight(300) is
		// 1920*300/1280 = 450.
		return baseHeight * value / 1280;
	}

	/**
	 * Packs the user name, chips and the games-played, stat value and stat count entries from
	 * chipHelper into one JSON object string; applyCloudData and resolveSnapshot read this format
	 * back. It returns the empty string while chipHelper is null or if a put throws. Stats missing
	 * from the map are left out, because JSONObject.put with a null value removes the key.
	 */
	public static String buildSaveJson() {
		String value = "";
		JSONObject dataJson = new JSONObject();
		// gameStats is reset first, so when there is no chipHelper it ends up empty instead of
		// holding old stats.
		gameStats = new HashMap<String, String>();
		if (chipHelper != null) {
			gameStats = chipHelper.getStats(PreferenceManager.getUserId());
			try {
				dataJson.put(SaveKeys.USER_NAME,
						PreferenceManager.getUserName());

				dataJson.put(SaveKeys.CHIPS,
						PreferenceManager.getChips());

				dataJson.put(SaveKeys.GAMES_PLAYED,
						gameStats.get(SaveKeys.GAMES_PLAYED));

				dataJson.put(SaveKeys.STAT_VALUE,
						gameStats.get(SaveKeys.STAT_VALUE));

				dataJson.put(SaveKeys.STAT_COUNT,
						gameStats.get(SaveKeys.STAT_COUNT));

				value = dataJson.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Creates the single LoadingDialog on first use, dismisses whatever it is showing, and shows
	 * the new message 100 ms later on uiHandler. The delayed step also sets signInAttempted, which
	 * makes later onConnectionFailed calls return early until a sign-in result clears it.
	 */
	private void showLoadingDialog(final String message) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, this);
			}

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					signInAttempted = true;
					loadingDialog.show(message);
				}
			}, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Index 0 gives "remi-0", the only slot the save and load paths use.
	 */
	private static String snapshotName(int i) {
		return "remi" + "-" + String.valueOf(i);
	}

	/**
	 * Opens the how-to-play screen with open set to false; the invite button opens the same screen
	 * with open set to true.
	 */
	private void openHowToPlay() {

		Intent intent = new Intent(getApplicationContext(), HowToPlay.class);
		intent.putExtra("open", false);
		startActivity(intent);
		overridePendingTransition(R.anim.open_from_right, 0);

	}

	/**
	 * Starts the billing helper with the public key from resources and, once setup succeeds,
	 * queries owned products into purchaseListener. Setup failures and query exceptions are
	 * dropped without a message, so the purchased flag keeps its old value.
	 */
	private void initInAppBilling() {
		DebugLog.trace(">>>>> ...........initInApp ");
		String base64EncodedPublicKey = getResources().getString(
				R.string.inapp_key);

		billingHelper = new IabHelper(this, base64EncodedPublicKey);

		billingHelper.enableDebugLogging(true);

		DebugLog.trace(">>>>>>> Starting setup.");

		billingHelper
				.startSetup(new IabHelper.OnIabSetupFinishedListener() {

					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							return;
						}
						try {
							billingHelper.queryInventoryAsync(purchaseListener);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Creates the connection used to bind to the Google Play billing service.
	 */
	private void initBillingService() {
		// Keeps billingService in step with the binding: it is set from the binder on connect and
		// set to null on disconnect.
		billingConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(final ComponentName name) {
				billingService = null;
			}

			@Override
			public void onServiceConnected(final ComponentName name,
					final IBinder service) {
				billingService = IInAppBillingService.Stub.asInterface(service);

				final ArrayList<String> skuList = new ArrayList<String>();
				for (String productId : purchaseProductIds) {
					skuList.add(productId.toLowerCase());
				}
				final Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

			}
		};

	}

	/**
	 * Writes pixel sizes into the existing layout params of the lobby views, scaling reference
	 * sizes with scaleWidth and scaleHeight. It edits the params in place without requesting a
	 * layout, so it relies on running in onCreate before the first layout pass. It must also run
	 * after bindViews, which fills playNow2Frame and videoIconCircle.
	 */
	private void resizeViews() {
		int entryWidth = scaleHeight(270);
		((LinearLayout.LayoutParams) playNow2Frame.getLayoutParams()).width = entryWidth;
		((LinearLayout.LayoutParams) playNow3Frame.getLayoutParams()).width = entryWidth;
		((LinearLayout.LayoutParams) playNow4Frame.getLayoutParams()).width = entryWidth;
		LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) findViewById(
				R.id.ivEntryPlayNow_2Players).getLayoutParams();
		int w = scaleHeight(77);
		imageParam.height = w;
		imageParam.width = w;
		// The left margin is 10/77 of the icon size, so an icon of 115 px gets 115*10/77 = 14 px.
		imageParam.leftMargin = w * 10 / 77;

		imageParam = (LinearLayout.LayoutParams) findViewById(
				R.id.ivEntryPlayNow_3Players).getLayoutParams();
		imageParam.height = w;
		imageParam.width = w;
		imageParam.leftMargin = w * 10 / 77;

		imageParam = (LinearLayout.LayoutParams) findViewById(
				R.id.ivEntryPlayNow_4Players).getLayoutParams();
		imageParam.height = w;
		imageParam.width = w;
		imageParam.leftMargin = w * 10 / 77;

		RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) findViewById(
				R.id.top_bar).getLayoutParams();
		topBarParams.height = scaleWidth(160);
		topBarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		FrameLayout.LayoutParams profileContainerParams = (FrameLayout.LayoutParams) findViewById(
				R.id.profile_container).getLayoutParams();
		profileContainerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		profileContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		profileContainerParams.gravity = Gravity.BOTTOM;

		FrameLayout.LayoutParams picParams = (FrameLayout.LayoutParams) findViewById(
				R.id.pic).getLayoutParams();
		picParams.width = scaleHeight(130);
		picParams.height = scaleHeight(130);
		picParams.leftMargin = scaleHeight(5);
		picParams.bottomMargin = scaleHeight(10);

		LinearLayout.LayoutParams llUserInfoParams = (LinearLayout.LayoutParams) findViewById(
				R.id.llUserInfo).getLayoutParams();
		llUserInfoParams.topMargin = scaleWidth(6);

		LinearLayout.LayoutParams levelParams = (LinearLayout.LayoutParams) findViewById(
				R.id.level_txt).getLayoutParams();
		levelParams.width = scaleHeight(140);
		levelParams.height = scaleHeight(60);
		levelParams.leftMargin = scaleHeight(10);
		levelParams.gravity = Gravity.CENTER;

		RelativeLayout.LayoutParams chipsParams = (RelativeLayout.LayoutParams) findViewById(
				R.id.chips_text).getLayoutParams();
		chipsParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		chipsParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		chipsParams.leftMargin = scaleHeight(350);

		RelativeLayout.LayoutParams lpHead = (RelativeLayout.LayoutParams) findViewById(
				R.id.rlNotificationBar).getLayoutParams();
		lpHead.topMargin = scaleHeight(10);

		int twoWidth = scaleHeight(300);
		// The table images are 304 by 311 in reference units. At 1920 px wide, the width is 450
		// and the height is 311*450/304 = 460.
		int twoHeight = 311 * scaleHeight(300) / 304;
		FrameLayout.LayoutParams twoFrameParams = (FrameLayout.LayoutParams) findViewById(
				R.id.two_bk1).getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.two_bk2)
				.getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.two_bk3)
				.getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(
				R.id.three_bk1).getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(
				R.id.three_bk3).getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(
				R.id.play_four_bk).getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(
				R.id.play_four_bk1).getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(
				R.id.play_four_text).getLayoutParams();
		twoFrameParams.width = twoWidth;
		twoFrameParams.height = twoHeight;

		twoFrameParams = (FrameLayout.LayoutParams) findViewById(
				R.id.play_on_table).getLayoutParams();
		twoFrameParams.width = scaleHeight(300);
		twoFrameParams.height = scaleHeight(300);

		// These lines overwrite the level label size set earlier, so the 114-unit width and its
		// 127:114 height are the values that take effect.
		levelParams.width = scaleHeight(114);
		levelParams.height = 127 * scaleHeight(114) / 114;

		levelParams.rightMargin = scaleHeight(10);
		levelParams.bottomMargin = scaleWidth(2);

		FrameLayout.LayoutParams offerWallFreeChipParams = (FrameLayout.LayoutParams) findViewById(
				R.id.llOfferWallAndFreeChipsContianer).getLayoutParams();
		offerWallFreeChipParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		// The video icon circle is fixed at 160 by 160 raw pixels and is not scaled.
		FrameLayout.LayoutParams videoIconCircleParams = new FrameLayout.LayoutParams(
				160, 160);
		videoIconCircle.setLayoutParams(videoIconCircleParams);

		LinearLayout.LayoutParams removeAdParams = (LinearLayout.LayoutParams) findViewById(
				R.id.removead_frame).getLayoutParams();
		removeAdParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		removeAdParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		removeAdParams.rightMargin = scaleHeight(60);
		removeAdParams.topMargin = scaleWidth(10);
		int removeAdSize = scaleHeight(110);
		FrameLayout.LayoutParams removeAdBgparams = (FrameLayout.LayoutParams) findViewById(
				R.id.removead_bg).getLayoutParams();
		removeAdBgparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		removeAdBgparams.width = removeAdSize;
		removeAdBgparams.height = removeAdSize;

		RelativeLayout.LayoutParams rateAppParams = (RelativeLayout.LayoutParams) findViewById(
				R.id.rate_frame).getLayoutParams();
		rateAppParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		rateAppParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		rateAppParams.leftMargin = scaleHeight(60);
		rateAppParams.topMargin = scaleWidth(10);
		int rateSize = scaleHeight(110);
		FrameLayout.LayoutParams rateBgparams = (FrameLayout.LayoutParams) findViewById(
				R.id.rate_bg).getLayoutParams();
		rateBgparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		rateBgparams.width = rateSize;
		rateBgparams.height = rateSize;
	}

	/**
	 * Non-cancelable quit confirmation. Yes dismisses it and finishes the activity; No clears
	 * exitRequested and only dismisses.
	 */
	private void showExitDialog() {

		if (exitDialog != null) {
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			exitDialog = null;
		}

		exitDialog = new Dialog(this, R.style.Theme_Transparent);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.alert);
		exitDialog.setCancelable(false);
		TextView tvTitle = (TextView) exitDialog.findViewById(R.id.tvTitle);
		tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20),
				scaleWidth(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		tvTitle.setTypeface(fontTypeface);
		tvTitle.setText("Exit Game");

		LinearLayout.LayoutParams tvTitleParam = (LinearLayout.LayoutParams) exitDialog
				.findViewById(R.id.line).getLayoutParams();
		tvTitleParam.height = scaleWidth(4);
		tvTitleParam.width = scaleHeight(600);

		TextView tvMessage = (TextView) exitDialog
				.findViewById(R.id.tvMessage);
		tvMessage.setTypeface(fontTypeface);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));
		final Button button = (Button) exitDialog.findViewById(R.id.button1);
		button.setTypeface(fontTypeface);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		button.setText("Yes");
		final Button button2 = (Button) exitDialog.findViewById(R.id.button2);
		button2.setTypeface(fontTypeface);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		button2.setText("No");

		LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams) exitDialog
				.findViewById(R.id.button1).getLayoutParams();
		buttonParam.height = scaleWidth(60);
		buttonParam.width = scaleHeight(120);

		LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams) exitDialog
				.findViewById(R.id.tvMessage).getLayoutParams();
		messageParam.topMargin = scaleWidth(30);

		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) exitDialog
				.findViewById(R.id.llButtons).getLayoutParams();
		llParam.topMargin = scaleWidth(30);

		LinearLayout.LayoutParams button2Param = (LinearLayout.LayoutParams) exitDialog
				.findViewById(R.id.button2).getLayoutParams();
		button2Param.height = scaleWidth(60);
		button2Param.width = scaleHeight(120);
		tvMessage.setText("Are you sure, want to quit game?");

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				exitDialog.dismiss();
				finish();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitRequested = false;
				SoundManager.playClick();
				exitDialog.dismiss();
			}
		});
		if (!isFinishing()) {
			exitDialog.show();
		}

	}

	/**
	 * Looks up and stores the lobby views, makes this activity the click listener for the table,
	 * rate, share, store and video entries, applies fonts and text sizes, shows the app version
	 * and hides the ten coin images. It must run after setContentView and before resizeViews and
	 * bindClickListeners, which use the fields it sets.
	 */
	private void bindViews() {
		// The base sizes are set here as well, so the scaleWidth and scaleHeight calls below read
		// the current screen sizes.
		baseWidth = AppConfig.screenHeight;
		baseHeight = AppConfig.screenWidth;

		playNow2Frame = (FrameLayout) findViewById(R.id.frmPlayNowEntryPoint_2players);
		playNow2Frame.setOnClickListener(this);
		playNow3Frame = (FrameLayout) findViewById(R.id.frmPlayNowEntryPoint_3Players);
		playNow3Frame.setOnClickListener(this);
		playNow4Frame = (FrameLayout) findViewById(R.id.frmPlayNowEntryPoint_4Players);
		playNow4Frame.setOnClickListener(this);

		playNow2Chips = (TextView) findViewById(R.id.tvEntryChipPlayNow_2Players);
		playNow2Chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		playNow2Chips.setTypeface(appState.typeface);

		playNow3Chips = (TextView) findViewById(R.id.tvEntryChipPlayNow_3Players);
		playNow3Chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		playNow3Chips.setTypeface(appState.typeface);

		playNow4Chips = (TextView) findViewById(R.id.tvEntryChipPlayNow_4Players);
		playNow4Chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		playNow4Chips.setTypeface(appState.typeface);

		dashLayout2 = (FrameLayout) findViewById(R.id.da_lin2);
		dashLayout4 = (LinearLayout) findViewById(R.id.da_lin4);
		dashLayout5 = (LinearLayout) findViewById(R.id.da_lin5);
		dashLayout2.setOnClickListener(this);
		dashLayout4.setOnClickListener(this);
		dashLayout5.setOnClickListener(this);
		playFourBk = (ImageView) findViewById(R.id.play_four_bk);
		playOnTable = (ImageView) findViewById(R.id.play_on_table);
		threeBkFirst = (ImageView) findViewById(R.id.three_bk1);
		playFourBk.setOnClickListener(this);
		threeBkFirst.setOnClickListener(this);
		playOnTable.setOnClickListener(this);
		twoBkThird = (ImageView) findViewById(R.id.two_bk3);
		threeBkThird = (ImageView) findViewById(R.id.three_bk3);
		playFourText = (ImageView) findViewById(R.id.play_four_text);
		rateFrame = (FrameLayout) findViewById(R.id.rate_frame);
		rateFrame.setOnClickListener(this);
		rateBg = (ImageView) findViewById(R.id.rate_bg);
		rateBg.setOnClickListener(this);
		shareBg = (ImageView) findViewById(R.id.share_bg);
		shareBg.setOnClickListener(this);
		removeAdFrame = (FrameLayout) findViewById(R.id.removead_frame);
		removeAdFrame.setOnClickListener(this);
		removeAdBg = (ImageView) findViewById(R.id.removead_bg);
		buttonPressedAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.buttonpressed);
		videoAdFrame = (FrameLayout) findViewById(R.id.videoAdframe);
		videoAdFrame.setOnClickListener(this);
		videoIconCircle = (ImageView) findViewById(R.id.video_iconcircle);
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		twoBkFirst = (ImageView) findViewById(R.id.two_bk1);
		mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		versionText = (TextView) findViewById(R.id.version);
		versionText.setTypeface(fontTypeface);
		// If the version lookup fails, the label stays empty and its text size is not set, but
		// binding goes on.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			appState.versionName = pInfo.versionName;
			versionText.setText("" + appState.versionName);
			versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					scaleHeight(18));
		} catch (Exception e) {
			e.printStackTrace();
		}

		profileImage = (CircleImageView) findViewById(R.id.pic);

		levelText = (TextView) findViewById(R.id.level_txt);
		levelText.setTypeface(fontTypeface);
		// The "Level: " placeholder is replaced with the shortened user name in onResume and
		// updateHeader.
		levelText.setText("Level: ");
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		levelText.setPadding(0, 0, 0, scaleWidth(8));
		chipsText = (TextView) findViewById(R.id.chips_text);
		chipsText.setTypeface(fontTypeface);
		chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(34));
		// The 80 px top padding is a raw value and is not scaled like the text size.
		chipsText.setPadding(0, 80, 0, 0);
		settingBtn = (ImageView) findViewById(R.id.setting_btn);
		inviteBtn = (TextView) findViewById(R.id.invite_btn);
		inviteBtn.setTypeface(fontTypeface);
		profileContainer = (LinearLayout) findViewById(R.id.profile_container);

		FrameLayout framemain = (FrameLayout) findViewById(R.id.Animation_layout);

		framemain.setVisibility(View.VISIBLE);

		coinImages[0] = (ImageView) findViewById(R.id.imageAnim1);
		coinImages[1] = (ImageView) findViewById(R.id.imageAnim2);
		coinImages[2] = (ImageView) findViewById(R.id.imageAnim3);
		coinImages[3] = (ImageView) findViewById(R.id.imageAnim4);
		coinImages[4] = (ImageView) findViewById(R.id.imageAnim5);
		coinImages[5] = (ImageView) findViewById(R.id.imageAnim6);
		coinImages[6] = (ImageView) findViewById(R.id.imageAnim7);
		coinImages[7] = (ImageView) findViewById(R.id.imageAnim8);
		coinImages[8] = (ImageView) findViewById(R.id.imageAnim9);
		coinImages[9] = (ImageView) findViewById(R.id.imageAnim10);

		for (ImageView image : coinImages) {
			image.setVisibility(View.GONE);
		}

		Drawable coinIcon = getResources().getDrawable(R.drawable.coin_icon2);
		int coinWidth = scaleHeight(31);
		coinIcon.setBounds(0, 0, coinWidth, coinWidth);
	}

	// Schedule sticky alarms
	private void scheduleReminders() {
		// The reminder state is set to 0 before the two alarms are registered.
		if (PreferenceManager.isReminderPending()) {
			PreferenceManager.setReminderState(0);
			scheduleNoonReminder();
			scheduleEveningReminder();
		}
	}

	/**
	 * Schedules a repeating broadcast at 13:00 every day. If 13:00 has already passed today,
	 * AlarmManager fires it right away.
	 */
	private void scheduleNoonReminder() {
		// Only hour and minute are set, so the trigger keeps the current seconds and milliseconds:
		// at 09:41:27 the first alarm is 13:00:27 today.
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Create a new PendingIntent and add it to the AlarmManager
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 13);
		calendar.set(Calendar.MINUTE, 0);
		// 13 is also the code cancelReminder uses to remove this alarm, so the two must stay in
		// step.
		int requestCode = 13;
		Intent intent = new Intent(this, NotifyUser.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
				intent, PendingIntent.FLAG_NO_CREATE);
		boolean alarmUp = (pi != null);
		if (alarmUp) {
			// An alarm registered for this intent and request code is cancelled before
			// setRepeating registers it again with a one-day interval.
			alarmManager.cancel(pendingIntent);
		}
		pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Same scheme as scheduleNoonReminder, but for 21:00 with request code 21, which
	 * cancelReminder also clears. A 21:00 trigger that has already passed today fires at once.
	 */
	private void scheduleEveningReminder() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Create a new PendingIntent and add it to the AlarmManager
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 21);
		calendar.set(Calendar.MINUTE, 0);
		int requestCode = 21;
		Intent intent = new Intent(this, NotifyUser.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
				intent, PendingIntent.FLAG_NO_CREATE);
		boolean alarmUp = (pi != null);
		if (alarmUp) {
			alarmManager.cancel(pendingIntent);
		}
		pendingIntent = PendingIntent.getBroadcast(Dashboard.this, requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Creates the static uiHandler on the looper of the calling thread, which in onCreate is the
	 * main thread. Code 8888 adds one to a non-negative countdown, and 36 stores the message text
	 * in receivedData. Code 7777 shows a reward dialog reading "<n> Chips Added" and cancels both
	 * reminder alarms. 37 and any other code do nothing here. Returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	private void initHandler() {

		uiHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what != 37) {
					if (msg.what == 8888) {
						// A negative countdown is left as it is: -1 stays -1, while 0 becomes 1.
						if (PreferenceManager.getCountdown() >= 0) {
							PreferenceManager.setCountdown(PreferenceManager.getCountdown() + 1);
						}
					} else if (msg.what == 36) {
						try {
							receivedData = msg.obj.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				if (msg.what == 7777) {

					DebugLog.log("Rewarded Chips = " + msg.obj.toString());
					// Passing false shows the text only; the 250-chip bonus path of
					// showBonusDialog is not used for this reward.
					showBonusDialog(false, msg.obj.toString()
							+ " Chips Added", "Reward");
					cancelReminder();
				}

				return false;
			}
		});
	}

	/**
	 * First-launch dialog that offers Play Games sign-in. With network, Sign In stores the sign-in
	 * preference and connects; the first-launch flag is still set, so the next onConnected takes
	 * loadSavedGame's first-launch branch and pulls the cloud save. Cancel opens how-to-play,
	 * stores sign-in as off and clears the first-launch flag, so any later loadSavedGame only
	 * uploads.
	 */
	private void showSignInDialog() {

		if (popupDialog != null) {
			if (popupDialog.isShowing()) {
				popupDialog.dismiss();
			}
			popupDialog = null;
		}
		popupDialog = new Dialog(this, R.style.Theme_Transparent);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.alert_play_signin);
		TextView tvTitle = (TextView) popupDialog.findViewById(R.id.tvTitle);
		tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20),
				scaleWidth(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		tvTitle.setTypeface(fontTypeface);
		tvTitle.setText("Google Play Game Sign-In");

		LinearLayout.LayoutParams tvTitleParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.line).getLayoutParams();
		tvTitleParam.height = scaleWidth(4);
		tvTitleParam.width = scaleHeight(600);

		TextView tvMessage = (TextView) popupDialog
				.findViewById(R.id.tvMessage);
		tvMessage.setTypeface(fontTypeface);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));
		final Button button = (Button) popupDialog.findViewById(R.id.button1);
		button.setTypeface(fontTypeface);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		button.setText("Cancel");
		button.setBackgroundResource(R.drawable.btn);
		final Button button2 = (Button) popupDialog.findViewById(R.id.button2);
		button2.setTypeface(fontTypeface);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		button2.setPadding(scaleHeight(15), 0, 0, 0);
		button2.setText("Sign In");
		button2.setBackgroundResource(R.drawable.btn);

		LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.button1).getLayoutParams();
		buttonParam.height = scaleWidth(51);
		buttonParam.width = scaleHeight(150);

		LinearLayout.LayoutParams button2Param = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.button2).getLayoutParams();
		button2Param.height = scaleWidth(51);
		button2Param.width = scaleHeight(150);

		LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.tvMessage).getLayoutParams();
		messageParam.topMargin = scaleWidth(30);

		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) popupDialog
				.findViewById(R.id.llButtons).getLayoutParams();
		llParam.topMargin = scaleWidth(30);

		tvMessage
				.setText("Sign in using your Google Play account to\nsafeguard your progress and play with multiple devices.\n\nDo it later from settings.");

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				if (PreferenceManager.isNetworkAvailable()) {
					popupDialog.dismiss();
					PreferenceManager.setGoogleSignIn(true);
					if (!apiClient.isConnected()) {
						try {
							apiClient.connect();
							signInCheck.setChecked(true);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					// Without network the sign-in dialog stays open behind this alert, so the
					// player can try again.
					showAlert("No Internet", "Please check internet connectivity.");
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
				SoundManager.playClick();
				openHowToPlay();
				try {
					PreferenceManager.setGoogleSignIn(false);
					PreferenceManager.setFirstLaunch(false);
					signInCheck.setChecked(false);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		if (!isFinishing()) {
			popupDialog.show();
		}
	}

	/**
	 * Restarts the share stopwatch. Any running Timer is cancelled, appState.shareSeconds goes
	 * back to 0, and a new Timer ticks about once a second. Each tick runs shareTimerTask, which
	 * posts the increment to the main thread, so shareSeconds only changes on the main thread.
	 */
	private void startShareTimer() {
		if (shareTimer != null) {
			shareTimer.cancel();
		}
		shareTimer = new Timer();
		appState.shareSeconds = 0;
		try {
			// First tick after 1 ms, then every 1000 ms on the Timer's own thread. A TimerTask can
			// be scheduled only once, so each share schedules a new one that runs shareTimerTask.
			shareTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					shareTimerTask.run();
				}
			}, 1, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaced on every share and cancelled in onDestroy.
	 */
	private Timer shareTimer;

	/**
	 * The task is built once here; startShareTimer runs it on each share.
	 */
	public Dashboard() {

		// handler is a field initializer, so it already exists when this body runs and the task
		// can post to it.
		shareTimerTask = new TimerTask() {
			@Override
			public void run() {

				handler.post(new Runnable() {
					@Override
					public void run() {
						appState.shareSeconds++;
						DebugLog.trace("MMMMMMMMMMM>>> timer " + appState.shareSeconds);
					}
				});
			}
		};

	}

	/**
	 * Compares the package of the top activity in the first entry of getRunningTasks with this
	 * app's package, ignoring case. An empty task list makes get(0) throw, and onStart's catch
	 * absorbs that.
	 */
	private boolean isAppInForeground() {

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

		if (taskInfo.get(0).topActivity.getPackageName()
				.equalsIgnoreCase(getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Seeds chipHelper with the players bundled in leader.json, mapping _id, un, pp, chip, HP, HW
	 * and BHW to the matching appState keys, then adds the local player with 10000 chips and zero
	 * stats. Any failure stops the rest: a missing field in one row skips every later row and the
	 * local player too.
	 */
	private void loadLeaderboard() {
		try {

			String json = readAssetFile("leader.json");
			JSONArray jsonArray;

			jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put(appState.keyId, jsonArray.getJSONObject(i)
						.getString("_id"));
				temp.put(appState.keyName, jsonArray.getJSONObject(i)
						.getString("un"));
				temp.put(appState.keyPicture, jsonArray.getJSONObject(i)
						.getString("pp"));
				temp.put(appState.keyChips, jsonArray.getJSONObject(i)
						.getString("chip"));
				temp.put(appState.keyHp, jsonArray.getJSONObject(i)
						.getString("HP"));
				temp.put(appState.keyHw, jsonArray.getJSONObject(i)
						.getString("HW"));
				temp.put(appState.keyBhw, jsonArray.getJSONObject(i)
						.getString("BHW"));
				chipHelper.addPlayer(temp);
			}
			HashMap<String, String> temp = new HashMap<String, String>();
			String propic = String.valueOf(PreferenceManager.getProfilePicture());

			temp.put(appState.keyId, PreferenceManager.getUserId());
			temp.put(appState.keyName, PreferenceManager.getUserName());
			temp.put(appState.keyPicture, propic);
			temp.put(appState.keyChips, "10000");
			temp.put(appState.keyHp, "0");
			temp.put(appState.keyHw, "0");
			temp.put(appState.keyBhw, "0");
			chipHelper.addPlayer(temp);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dismisses the loading dialog one second later through uiHandler. Because it only posts,
	 * background threads such as loadSavedGame's task can call it.
	 */
	private void hideLoadingDelayed() {
		try {
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs loadLeaderboard off the main thread; onCreate starts it only on first launch, so the
	 * players are seeded once.
	 */
	class LeaderboardLoader extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				loadLeaderboard();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Keeps the first word and the first letter of the second word, so "Alpha Beta Gamma" gives
	 * "Alpha B.". A single word comes back unchanged. Two spaces in a row make the second word
	 * empty, so "Alpha  Beta" gives "Alpha " with no initial. A null name throws inside and null
	 * is returned.
	 */
	public String shortenName(String inputName) {
		String shortName;
		try {
			String[] name = inputName.split(" ");

			if (name.length > 1) {
				String initial = (name[1].length() > 0) ? name[1].substring(0, 1)
						+ "." : "";
				shortName = name[0] + " " + initial;
			} else {
				shortName = inputName;
			}
			return shortName;
		} catch (Exception e) {
			e.printStackTrace();
			return inputName;
		}
	}

	/**
	 * Chains one shake animation across the table images: the two-player image twice, then the
	 * three-player image, then the four-player image, then stop. Each end event of the set's
	 * second child clears the previous view's animation and starts the same set on the next view,
	 * so the set must contain at least two animations.
	 */
	public void playShakeAnimation() {
		final AnimationSet shake = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.midle_shake);

		shake.setRepeatCount(0);
		twoBkThird.startAnimation(shake);

		// Shakes the table buttons one after another
		shake.getAnimations().get(1)
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation anim) {
					}

					@Override
					public void onAnimationEnd(Animation anim) {
						// Step 0 runs the shake again on the same view, which is why the
						// two-player image shakes twice before the chain moves on.
						if (animStep == 0) {
							twoBkThird.startAnimation(shake);
							animStep = 1;

						} else if (animStep == 1) {
							if (twoBkThird.getAnimation() != null) {
								twoBkThird.getAnimation().cancel();
								twoBkThird.getAnimation().reset();
								twoBkThird.clearAnimation();
							}

							threeBkThird.startAnimation(shake);
							animStep = 2;

						} else if (animStep == 2) {
							if (threeBkThird.getAnimation() != null) {
								threeBkThird.getAnimation().cancel();
								threeBkThird.getAnimation().reset();
								threeBkThird.clearAnimation();
							}

							playFourText.startAnimation(shake);
							animStep = 3;
						} else if (animStep == 3) {
							if (playFourText.getAnimation() != null) {
								playFourText.getAnimation().cancel();
								playFourText.getAnimation().reset();
								playFourText.clearAnimation();
							}

							// Step 4 ends the chain; any later end events match no branch.
							animStep = 4;
						}
					}

					@Override
					public void onAnimationRepeat(Animation anim) {
					}

				});

	}

	/**
	 * Starts a game for the given seat count if the player can afford the chosen table, otherwise
	 * shows the buy-chips dialog. The table is the tutorial.json entry whose value in
	 * appState.tableValues equals the stored entry for that seat count; with no match, index stays
	 * 0. Playing opens only if chips exceed 200, reach that table's minimum and cover boot * 140.
	 */
	public void openTable(int players) {
		String message;
		// Below 1400 chips no table is loaded, and the message from resources is shown.
		if (PreferenceManager.getChips() >= 1400) {
			ArrayList<TableInfo> tablesList = new ArrayList<TableInfo>();
			int index = 0;
			try {
				String jsonString = readAssetFile("tutorial.json");

				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray dataArray = jsonObject.getJSONArray("data");
				DebugLog.log("<<<<< Loadt table list:" + dataArray);
				if (dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {

						TableInfo tableData = new TableInfo(
								dataArray.getJSONObject(i));
						// Entry i takes its table value from appState.tableValues[i]. If several
						// entries match, the later match replaces the earlier one.
						tableData.setTableValue(appState.tableValues[i]);
						if (players == 2
								&& appState.tableValues[i] == PreferenceManager
								.getEntryTwoPlayers()) {
							index = i;
						} else if (players == 3
								&& appState.tableValues[i] == PreferenceManager
								.getEntryThreePlayers()) {
							index = i;
						} else if (players == 4
								&& appState.tableValues[i] == PreferenceManager
								.getEntryFourPlayers()) {
							index = i;
						}
						tablesList.add(tableData);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (PreferenceManager.getChips() > 200
					&& PreferenceManager.getChips() >= tablesList
					.get(index).getMinChips()) {
				AppConfig.selectedBoot = appState.tableValues[index];
				AppConfig.selectedTableIndex = index;
				// serviceCharge is the boot times 140: a boot of 10 needs 1400 chips and a boot of
				// 50 needs 7000.
				long serviceCharge = AppConfig.selectedBoot * 14 * 10;
				DebugLog.log("DSDSDSDSDS :: " + AppConfig.selectedBoot + " "
						+ index + " " + appState.tableValues[index] + " "
						+ AppConfig.entryForTable(AppConfig.selectedTableIndex));
				if (PreferenceManager.getChips() >= serviceCharge) {
					Intent i = new Intent(this, Playing.class);
					i.putExtra("player", players);
					startActivity(i);
					return;
				}
			}
			message = "You don't have enough chips to play on this table";
		} else {
			message = getResources()
					.getString(
							R.string.You_dont_have_sufficient_chips_to_play_on_this_table);
		}
		showBuyChipsDialog(message);
	}

	/**
	 * Marks the player as signed in. While signInPending is still true it calls loadSavedGame,
	 * which pulls the cloud save on first launch and otherwise only uploads the local copy.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		PreferenceManager.setGoogleSignIn(true);
		DebugLog.log("<<<<< on connect data:");

		if (signInPending) {
			loadSavedGame(false);
		}
	}

	/**
	 * A failure that has a resolution launches the sign-in screen under signInRequestCode, and
	 * onActivityResult continues from there. The retry steps below run only if launching that
	 * screen throws SendIntentException: reconnect, load the save if already connected, stop if
	 * signInAttempted is set, allow one extra connect on the first failure, then connect again
	 * behind a five-second waiting loader.
	 */
	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult) {
		DebugLog.log("<<<< onConnectionFailed 11 "
				+ connectionResult.toString());

		try {
			if (connectionResult.hasResolution()) {
				connectionResult.startResolutionForResult(this, signInRequestCode);
			}
		} catch (IntentSender.SendIntentException e) {
			if (apiClient != null && !apiClient.isConnected()) {
				apiClient.connect();
			}
			e.printStackTrace();
			if (apiClient.isConnected()) {

				DebugLog.log("<<<< onConnectionFailed 22");

				if (signInPending) {

					DebugLog.log("<<<< onConnectionFailed 33");
					loadSavedGame(false);
				}
			}

			if (signInAttempted) {
				DebugLog.log("<<<< onConnectionFailed 44");
				return;
			}
			if (firstConnectFailure) {

				DebugLog.log("<<<< onConnectionFailed 55");
				firstConnectFailure = false;
				signInAttempted = true;
				if (PreferenceManager.isNetworkAvailable())
					apiClient.connect();
			}
			if (PreferenceManager.isNetworkAvailable()) {

				DebugLog.log("<<<< onConnectionFailed 66");
				apiClient.connect();
				// showWaitingLoader sets signInAttempted through showLoadingDialog, so a further
				// failure returns at the signInAttempted check instead of connecting again.
				showWaitingLoader();
			}
			return;
		}

	}

	/**
	 * On first launch only, this clears the first-launch flag and signInPending and shows a
	 * loader. A background task then opens "remi-0", resolves conflicts, reads the bytes and
	 * downloads the cover image. Back on the main thread, a non-empty save goes to
	 * compareCloudSave when isNew is false or to applyCloudData when it is true; an empty save
	 * opens how-to-play and uploads local data. On later launches the method only uploads with
	 * syncSavedGames.
	 */
	void loadSavedGame(final boolean isNew) {
		if (PreferenceManager.isFirstLaunch()) {
			PreferenceManager.setFirstLaunch(false);
			signInPending = false;
			showLoadingDialog("Load User Data...");
			new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					Snapshots.OpenSnapshotResult result = Games.Snapshots.open(apiClient,
							snapshotName(0), true).await();
					try {
						Snapshot snapshot = null;
						// For status code 4000 nothing is read, and the local data is uploaded
						// instead.
						if (result.getStatus().getStatusCode() == 4000) {
							syncSavedGames();
							hideLoadingDelayed();

						} else if (result.getStatus().isSuccess()) {
							snapshot = result.getSnapshot();

						} else {

							try {

								snapshot = resolveSnapshot(result, 0);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (snapshot != null) {
							try {
								savedGameBytes = snapshot.getSnapshotContents()
										.readFully();
								final String savedData = new String(
										savedGameBytes);

								String url = snapshot.getMetadata()
										.getCoverImageUrl();

								// The cover download is a blocking network call, so it is done
								// here on the background thread before the result is posted to the
								// main thread.
								final Bitmap bitmap = downloadBitmap(url);
								uiHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										if (savedData.length() > 0) {
											hideLoadingDelayed();
											if (!isNew) {
												compareCloudSave(savedData,
														null, bitmap);
												return;
											}
											applyCloudData(savedData,
													bitmap);

										} else {

											openHowToPlay();
											syncSavedGames();
										}
										hideLoadingDelayed();
									}
								}, 100);

							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							syncSavedGames();
							hideLoadingDelayed();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return result.getStatus().getStatusCode();
				}

				protected void onLoaded(Integer status) {

				}

				@Override
				protected void onPostExecute(Integer result) {
					onLoaded(result);
				}
			}.execute();
		} else {
			syncSavedGames();
		}
	}

	/**
	 * Fetches an image over HTTP and decodes it, blocking the caller, so it must run off the main
	 * thread, where Android refuses network calls. Any failure gives null, including a null or
	 * malformed URL or data that cannot be decoded. The connection, once opened, is disconnected
	 * in finally.
	 */
	public Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	public void cancelReminder() {
		// The intent must name the same NotifyUser target used when scheduling, or the cancel
		// would not match the alarms.
		Intent alarmIntent = new Intent(this, NotifyUser.class);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		assert alarmManager != null;
		// The request codes of the 13:00 and 21:00 reminders, with FLAG_CANCEL_CURRENT.
		for (int requestCode : new int[] { 13, 21 }) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode,
					alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Reconnects at once when a network is available; otherwise the client stays disconnected
	 * until onStart or a sign-in result connects it.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		DebugLog.log(" onConnectionSuspended called");
		if (PreferenceManager.isNetworkAvailable())
			apiClient.connect();
	}

	/* Click listeners */
	public void bindClickListeners() {
		// Needs bindViews to have filled these fields first; the help button is looked up
		// directly.
		twoBkFirst.setOnClickListener(this);
		profileContainer.setOnClickListener(this);
		inviteBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		chipsText.setOnClickListener(this);
		findViewById(R.id.help_btn).setOnClickListener(this);
	}

	/**
	 * Billing gets the first look at every result, and results it does not claim go to super.
	 * While billingHelper is null the method returns before doing anything, so sign-in and
	 * snapshot results are ignored as well. A sign-in result clears signInAttempted and reconnects
	 * if needed. Request 9009 with RESULT_OK loads the save when the intent carries snapshot
	 * metadata and otherwise uploads the local copy.
	 */
	@Override
	protected void onActivityResult(int requestCode, int respondCode,
			Intent intent) {

		DebugLog.log("<<<<< Dashboard reqcode :" + requestCode
				+ ":result code :" + respondCode);
		if (billingHelper == null)
			return;

		if (!billingHelper.handleActivityResult(requestCode, respondCode, intent)) {
			super.onActivityResult(requestCode, respondCode, intent);
		} else {
			Log.d("_SUPERSONIC", "onActivityResult handled by IABUtil.");
		}

		if (requestCode == recoverRequestCode
				&& respondCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {

			try {
				apiClient.disconnect();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		if (requestCode == signInRequestCode) {

			// Clearing this flag turns the retries in onConnectionFailed back on.
			signInAttempted = false;
			if (respondCode == RESULT_OK) {
				if (apiClient.isConnected()) {
					PreferenceManager.setGoogleSignIn(true);
				} else {
					if (PreferenceManager.isNetworkAvailable())
						apiClient.connect();
				}

			} else {

				if (!apiClient.isConnected()) {
					if (PreferenceManager.isNetworkAvailable())
						apiClient.connect();
				}
			}

		}

		if (requestCode == recoverRequestCode) {
			if (respondCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {

				try {
					apiClient.disconnect();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 9009) {

			if (respondCode == RESULT_OK) {
				// Get the SnapshotMetadata from the Intent

				if (intent != null) {
					Bundle extras = intent.getExtras();
					SnapshotMetadata snapshotMetadata = Games.Snapshots
							.getSnapshotFromBundle(extras);
					if (snapshotMetadata != null) {
						// Load the game data from the Snapshot
						loadSavedGame(false);
						return;
					}
				}
				syncSavedGames();

			}
		}

	}

	/**
	 * Back never leaves directly; it asks for confirmation through the exit dialog.
	 */
	@Override
	public void onBackPressed() {

		exitRequested = true;
		showExitDialog();

	}

	/**
	 * Entries that set intent fall through to the shared startActivity with the slide-in
	 * transition. Share, rate and the three table images handle themselves and return.
	 */
	@Override
	public void onClick(View v) {

		// Debounce on elapsed real time, which wall-clock changes do not affect. With a tap at
		// 5000 ms, a tap at 5600 ms is ignored and lastClickTime stays 5000, so a tap at 6100 ms
		// is accepted.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		SoundManager.playClick();
		Intent intent;
		switch (v.getId()) {

		case R.id.frmPlayNowEntryPoint_2players:
			intent = new Intent(this, Tables.class);
			intent.putExtra("isFromPointSelection", true);
			intent.putExtra("players", 2);
			break;

		case R.id.frmPlayNowEntryPoint_3Players:
			intent = new Intent(this, Tables.class);
			intent.putExtra("isFromPointSelection", true);
			intent.putExtra("players", 3);
			break;

		case R.id.frmPlayNowEntryPoint_4Players:
			intent = new Intent(this, Tables.class);
			intent.putExtra("isFromPointSelection", true);
			intent.putExtra("players", 4);
			break;
		case R.id.chips_text:
			chipsText.startAnimation(buttonPressedAnimation);
			intent = new Intent(this, Store.class);
			intent.putExtra("isFromHTML", false);
			break;

		case R.id.invite_btn:
			inviteBtn.startAnimation(buttonPressedAnimation);
			intent = new Intent(this, HowToPlay.class);
			intent.putExtra("open", true);
			break;

		case R.id.setting_btn:
			settingBtn.startAnimation(buttonPressedAnimation);
			intent = new Intent(getApplicationContext(), Setting.class);
			intent.putExtra("openfrom", true);
			break;

		case R.id.profile_container:
			profileContainer.startAnimation(buttonPressedAnimation);
			intent = new Intent(getApplicationContext(), Profile.class);
			intent.putExtra("openfrom", true);
			break;

		case R.id.help_btn:
			intent = new Intent(this, Help.class);
			break;

		case R.id.share_bg:
			try {
				if (PreferenceManager.isNetworkAvailable()) {
					SoundManager.playClick();
					Intent sharingIntent = new Intent();
					sharingIntent.setAction(Intent.ACTION_SEND);
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText
							+ " https://play.google.com/store/apps/details?id="
							+ getPackageName());
					sharingIntent.setType("text/plain");
					startActivity(sharingIntent);
					shared = true;
					try {
						// After the share sheet opens, shared is set and the restarted timer
						// counts shareSeconds up from 0.
						startShareTimer();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				} else {
					showBonusDialog(false,
							"No network is available. Please check your network connections.",
							"No Internet Available");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;

		case R.id.rate_bg:
			SoundManager.playClick();

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=com.free.card.games.remi"));
			startActivity(i);
			return;

		case R.id.removead_frame:
			SoundManager.playClick();
			intent = new Intent(getApplication(), Store.class);
			intent.putExtra("isFromHTML", false);
			break;
		case R.id.two_bk1:
			SoundManager.playClick();
			selectedPlayers = 2;
			openTable(selectedPlayers);
			return;
		case R.id.three_bk1:
			SoundManager.playClick();
			selectedPlayers = 3;
			openTable(selectedPlayers);
			return;
		case R.id.play_four_bk:
			SoundManager.playClick();
			selectedPlayers = 4;
			openTable(selectedPlayers);
			return;
		case R.id.play_on_table:
			SoundManager.playClick();
			playOnTable.startAnimation(buttonPressedAnimation);
			intent = new Intent(this, Tables.class);
			break;

		default:
			return;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.open_from_right, 0);

	}

	/**
	 * Builds the dashboard in a fixed order: views, billing, wake lock, handler, Play Games
	 * client, daily bonus and reminders, then the shake animation and the recent-tasks service.
	 */
	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);

		try {
			setContentView(R.layout.dashboard);
		} catch (Exception e) {
			e.printStackTrace();
		}

		imageOptions = new DisplayImageOptions.Builder().build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(imageOptions)
				.memoryCache(new WeakMemoryCache()).build();

		ImageLoader.getInstance().init(config);

		// The crash handler becomes the default for all threads only when AppConfig has no screen
		// sizes yet, that is when both are zero.
		if (AppConfig.screenWidth == 0 && AppConfig.screenHeight == 0) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		// Set before the client is built so that the first onConnected runs loadSavedGame.
		signInPending = true;
		chipHelper = new ChipHelper(getApplicationContext());
		baseWidth = AppConfig.screenHeight;

		baseHeight = AppConfig.screenWidth;
		fontTypeface = appState.typeface;
		scaleBounceAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scalebounce);
		bounceAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scalebounce_infinite);

		if (bundle == null) {

			appState = AppConfig.getInstance();
		}

		/* Initialize in-app billing */
		try {
			// billingHelper is null on a fresh instance, so billing is set up once per activity.
			if (billingHelper == null) {
				initBillingService();
				initInAppBilling();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindViews();
		resizeViews();
		try {
			if (appState.settingsValue != PreferenceManager
					.getSettingsValue()) {
				PreferenceManager.setSettingsValue(appState.settingsValue);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		assert pm != null;
		// Created here but acquired in onResume and released in onPause and onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WAKELOCK");
		// Not counted, so a release in onDestroy after the one in onPause does not throw.
		wakeLock.setReferenceCounted(false);

		resumedFlag = true;
		/* Adding listeners to the views */
		bindClickListeners();

		/* Initialize the message handler */
		initHandler();

		slideAnimation = new TranslateAnimation(0, 0, 0, 40);
		slideAnimation.setDuration(500);
		slideAnimation.setRepeatCount(Animation.INFINITE);
		slideAnimation.setRepeatMode(Animation.REVERSE);
		slideAnimation.setFillAfter(false);

		/*
		 * Load the leaderboard from the file (Available in assets folder of the
		 * APK)
		 */

		if (PreferenceManager.isFirstLaunch()) {
			new LeaderboardLoader().execute();
		}

		/*
		 * Constructing an object to form a connection to the G-PGS
		 */
		apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).setGravityForPopups(Gravity.TOP)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER).build();
		try {
			// On first launch the client is not connected here; the sign-in dialog below decides
			// instead.
			if (PreferenceManager.isGoogleSignIn() && PreferenceManager.isNetworkAvailable()
					&& !PreferenceManager.isFirstLaunch()) {
				apiClient.connect();
			}

			DebugLog.log("connecting 1st time to play service");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (PreferenceManager.isFirstLaunch()) {
			showSignInDialog();

		}

		appState.dailyBonus = PreferenceManager
				.getDailyBonus();

		/* Get current time */
		Calendar c = Calendar.getInstance();
		int currentDay = c.get(Calendar.DAY_OF_MONTH);

		appState.day = c.get(Calendar.DAY_OF_MONTH);

		appState.month = c.get(Calendar.MONTH) + 1;

		appState.year = c.get(Calendar.YEAR);

		appState.dayOfYear = c.get(Calendar.DAY_OF_YEAR);

		/* If the first time, store current day */
		if (PreferenceManager.getStoredDayOfYear() == 0) {
			// Zero means no day has been stored yet, so today's day of year and year become the
			// reference that isSameDayRecorded compares against.
			PreferenceManager.setStoredDayOfYear(appState.dayOfYear);

			PreferenceManager.setStoredYear(appState.year);

		}

		boolean isSameDay = isSameDayRecorded();
		// A zero bonus day is set to today's day of month, with the bonus marked pending.
		if (PreferenceManager.getBonusDay() == 0) {
			PreferenceManager.setBonusDay(currentDay);
			PreferenceManager.setBonusPending(true);

		}

		/*
		 * When different day compared to what is last stored, schedule daily
		 * bonus
		 */
		if (currentDay != PreferenceManager.getBonusDay()
				&& !isSameDay) {
			// A new day of month that isSameDayRecorded does not flag opens the bonus fresh with 0
			// pending chips. Only the day of month is compared, so a bonus day of 14 also matches
			// the 14th of a later month.
			scheduleDailyBonus(0);
		} else if (!PreferenceManager.isBonusClaimed()) {
			// On the same day, or when the stored date is later than today, an unclaimed bonus
			// opens again with the pending chips saved in preferences.
			scheduleDailyBonus(1);
		}

		/* Schedule reminders */
		if (currentDay != PreferenceManager.getReminderDay()) {
			// The day is stored first, so reminders are scheduled only in the first onCreate of
			// each day of month.
			PreferenceManager.setReminderDay(currentDay);
			scheduleReminders();

		}

		try {
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		playShakeAnimation();
		try {
			startService(new Intent(getBaseContext(),
					OnClearFromRecentService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases what onCreate and later calls acquired: wake lock, share timer, Play Games
	 * connection, billing helper and sound. It also cancels any dialog still showing, each inside
	 * its own try so that one failure does not skip the rest.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (wakeLock != null) {
			wakeLock.release();
		}
		if (shareTimer != null) {
			shareTimer.cancel();
		}
		apiClient.disconnect();

		try {
			if (chipsDialog != null) {
				if (chipsDialog.isShowing()) {
					chipsDialog.cancel();
					chipsDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (pendingDialog != null) {
				if (pendingDialog.isShowing()) {
					pendingDialog.cancel();
					pendingDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (spareDialogB != null) {
				if (spareDialogB.isShowing()) {
					spareDialogB.cancel();
					spareDialogB = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (spareDialogC != null) {
				if (spareDialogC.isShowing()) {
					spareDialogC.cancel();
					spareDialogC = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (spareDialogE != null) {
				if (spareDialogE.isShowing()) {
					spareDialogE.cancel();
					spareDialogE = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (spareDialogD != null) {
				if (spareDialogD.isShowing()) {
					spareDialogD.cancel();
					spareDialogD = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (spareDialogF != null) {
				if (spareDialogF.isShowing()) {
					spareDialogF.cancel();
					spareDialogF = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (spareDialogL != null) {
				if (spareDialogL.isShowing()) {
					spareDialogL.cancel();
					spareDialogL = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (billingHelper != null) {
				billingHelper.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (exitDialog != null) {

				exitDialog.cancel();
				exitDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SoundManager.release();
		} catch (Exception ae) {

			ae.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the acquire in onResume, so the screen may sleep while another screen is in
		// front.
		super.onPause();
		wakeLock.release();

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@SuppressLint("WakelockTimeout")
	@Override
	protected void onResume() {
		super.onResume();
		// appState refers to this screen while it is in front.
		appState.activity = this;
		appState.context = this;
		// The flag is consumed here, so the out-of-chips dialog appears on a single resume.
		if (appState.showOutOfChips) {
			appState.showOutOfChips = false;
			showOutOfChipsDialog(getResources()
					.getString(
							R.string.You_dont_have_sufficient_chips_to_play_on_this_table));
		}
		// After a game, a player who owns any of the products has ads turned off.
		if (appState.gameFinished) {
			if (PreferenceManager.isPurchased()) {
				AppConfig.adsEnabled = false;
			}
		}

		// Resetting the debounce means taps made within one second of returning are ignored.
		this.lastClickTime = SystemClock.elapsedRealtime();

		// The full wake lock is held with no timeout until onPause releases it.
		wakeLock.acquire();

		levelText.setText(shortenName(PreferenceManager.getUserName()));

		resumedFlag = false;

		DebugLog.log("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP : " + appState.gameFinished
				+ " " + appState.chipsBeforeGame + " " + PreferenceManager.getChips());

		if (appState.gameFinished) {
			appState.gameFinished = false;

			try {

				// chips is the loss, before minus after. Starting at 5000 and ending at 5600 gives
				// -600 and "You Win 600 Chips"; ending at 4200 gives 800 and "You Lost 800 Chips";
				// no change counts as a win of 0. The difference is taken before showResultDialog
				// adds Playing.unsavedChips to the stored total.
				long chips = appState.chipsBeforeGame - PreferenceManager.getChips();

				if (chips <= 0) {
					showResultDialog("You Win " + Math.abs(chips) + " Chips", chips, "win");
				} else {
					showResultDialog("You Lost " + Math.abs(chips) + " Chips", chips, "lost");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Runs after the result dialog is built, so the header shows the total including any
			// chips that dialog committed.
			updateHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes the profile picture, chips label, name and the three entry labels from
	 * preferences. The picture comes from the stored photo path, or from the default me image when
	 * the path is empty or cannot be decoded. It is also kept in profilePicture for the next
	 * snapshot cover, while the on-screen copy is rescaled to 256 by 256.
	 */
	@SuppressLint("SetTextI18n")
	private void updateHeader() {
		Bitmap bitmap;
		Drawable imgDrawable;
		if (PreferenceManager.getPhotoPath().length() > 0
				&& (imgDrawable = Drawable.createFromPath(PreferenceManager.getPhotoPath())) != null) {
			bitmap = ((BitmapDrawable) imgDrawable).getBitmap();

		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.me);
		}
		Dashboard.profilePicture = bitmap;
		if (PreferenceManager.getPhotoPath().length() > 0
				&& (imgDrawable = Drawable.createFromPath(PreferenceManager.getPhotoPath())) != null) {
			try {
				String picturePath = PreferenceManager.getPhotoPath();
				Bitmap myBitmap = BitmapFactory.decodeFile(picturePath);
				Bitmap scaledbitmap = Bitmap.createScaledBitmap(myBitmap, 256,
						256, false);

				profileImage.setImageBitmap(scaledbitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			profileImage.setImageResource(R.drawable.me);
		}

		// displayedChips records the total the header now shows.
		appState.displayedChips = PreferenceManager.getChips();

		// Totals above 100000 use formatLargeChips, totals from 1 to 100000 use chipFormat, and
		// zero or less leaves the label blank between its spaces.
		if (PreferenceManager.getChips() > 100000) {
			chipsText.setText(" "
					+ (PreferenceManager.getChips() > 0 ? appState
							.formatLargeChips(PreferenceManager.getChips()) : " ")
					+ " ");
		} else {
			chipsText.setText(" "
					+ (PreferenceManager.getChips() > 0 ? appState.chipFormat
							.format(PreferenceManager.getChips()) : "")
					+ " ");
		}

		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 100);

		levelText.setText(shortenName(PreferenceManager.getUserName()));

		// Each entry label is the formatted stored entry followed by " * pt".
		playNow2Chips
				.setText(appState.formatEntry(PreferenceManager.getEntryTwoPlayers())
						+ " * pt");
		playNow3Chips
				.setText(appState.formatEntry(PreferenceManager.getEntryThreePlayers())
						+ " * pt");
		playNow4Chips
				.setText(appState.formatEntry(PreferenceManager.getEntryFourPlayers())
						+ " * pt");

	}

	/**
	 * Shows "Please Wait..." and dismisses it after five seconds, whatever the connection outcome.
	 */
	private void showWaitingLoader() {
		showLoadingDialog("Please Wait...");
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
		}, 5000);
	}

	/**
	 * Returns true when the stored reference date is later than today, for example stored day of
	 * year 200 and today 150 in the same year. It also returns true when recordedDays has an entry
	 * matching today's day, month, year and day of year in all four fields. A true result stops
	 * onCreate from opening a fresh bonus.
	 */
	private boolean isSameDayRecorded() {
		if (appState.year < PreferenceManager.getStoredYear()) {
			return true;
		} else if (appState.year == PreferenceManager.getStoredYear()) {
			if (appState.dayOfYear < PreferenceManager.getStoredDayOfYear()) {
				return true;
			}
		}
		if (recordedDays.size() > 0) {
			for (int i = 0; i < recordedDays.size(); i++) {

				int _date = Integer.valueOf(recordedDays.get(i).get(
						"_date"));
				int _month = Integer.valueOf(recordedDays.get(i).get(
						"_month"));
				int _year = Integer.valueOf(recordedDays.get(i).get(
						"_year"));
				int _day = Integer.valueOf(recordedDays.get(i).get(
						"_day"));

				if (appState.day == _date && appState.month == _month
						&& appState.year == _year && appState.dayOfYear == _day) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Reconnects when the app's task is on top, no first-launch load is pending, the client is
	 * down and a network is available. signInPending is cleared only in loadSavedGame's
	 * first-launch branch, so on other launches this reconnect never runs and the connect in
	 * onCreate is the one used.
	 */
	@Override
	public void onStart() {
		super.onStart();

		try {
			if (isAppInForeground()) {
				if (!signInPending
						&& !apiClient.isConnected()
						&& PreferenceManager
								.isNetworkAvailable())
					apiClient.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
