/*
 * Stand-in for the platform SDK's toast helper (see BPMiniPlatformEntry): a plain short Toast.
 */
package com.bp.sdkmini.util;

import android.content.Context;
import android.widget.Toast;

public class BPMiniToast {

	public static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
