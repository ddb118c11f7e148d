package com.cyranix.update.framepackage;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class OdaoTools {

	private static final String TAG = "odao";

	/**
	 * level is Android's log priority, e.g. 5 for Log.WARN and 6 for Log.ERROR.
	 */
	public static void print(Activity activity, int level, String msg) {
		Log.println(level, TAG, msg);
	}

	/**
	 * Shown on the UI thread, since the update runs on worker threads. duration is
	 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showToast(final Activity activity, final String msg, final int duration) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, duration).show();
			}
		});
	}
}
