/*
 * Stand-in for the platform SDK's helpers (see BPMiniPlatformEntry): its screens run in landscape.
 */
package com.bp.sdkmini;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class BPMiniFunction {

	public static void setScreenOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
