/*
 * Posts notification id 1, which opens Dashboard when tapped and is removed after the tap. On API
 * 26 and later it first creates the "reminder" channel and builds against that channel, because
 * notifications there need one. Since the id is fixed, each alarm replaces the earlier
 * notification instead of adding another.
 */
package utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.free.card.games.remi.Dashboard;
import com.free.card.games.remi.R;

/** Fired by the daily reminder alarms: posts a notification that opens the lobby. */
public class NotifyUser extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// The channel is created on every receive; creating a channel that already exists does not
		// fail.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("reminder",
					"Reminders", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "reminder");
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE is
		// required on API 31 and later.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context,
				Dashboard.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.coin_icon2).setContentTitle("Rummy")
				.setContentText("Your chips are waiting. Come back and play!")
				.setContentIntent(open).setAutoCancel(true);
		manager.notify(1, builder.build());
	}
}
