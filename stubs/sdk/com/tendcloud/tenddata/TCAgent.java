/*
 * Stand-in for the analytics SDK, which can't be had here: it logs what it is told under the tag
 * TCAgent.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {

	private static final String TAG = "TCAgent";

	/**
	 * Installs no crash handler; the real TCAgent reports uncaught exceptions.
	 */
	public static void setReportUncaughtExceptions(boolean report) {
		Log.i(TAG, "setReportUncaughtExceptions " + report);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}
}
