/*
 * Builds a loading dialog in code, with a progress spinner beside a text view, and lets callers
 * change the text while showing or hiding it.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message, over the given Activity. */
public class LoadingDialog {
	private final Activity activity;
	private final Dialog dialog;
	private final TextView message;

	public LoadingDialog(Context context, Activity activity) {
		this.activity = activity;
		dialog = new Dialog(context);
		// Back presses and outside touches don't close it; only dismiss does.
		dialog.setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(40, 0, 0, 0);
		layout.addView(message);
		dialog.setContentView(layout);
	}

	public void show(String text) {
		message.setText(text);
		// For a finishing activity the text is still updated but the dialog is not shown.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		// Does nothing when the dialog is already hidden, so it can be called more than once.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
