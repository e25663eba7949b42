/*
 * Stand-in for the publishing platform's SDK, which can't be had here: the platform entry logs
 * what it is given and asked under the tag BPMiniPlatformEntry.
 */
package com.bp.sdkmini;

import android.content.Context;
import android.util.Log;

public class BPMiniPlatformEntry {

	private static final String TAG = "BPMiniPlatformEntry";
	private static final BPMiniPlatformEntry sInstance = new BPMiniPlatformEntry();

	public static BPMiniPlatformEntry getInstance() {
		return sInstance;
	}

	public void BPSDKInit(Context context, BPMiniAppInformation info) {
		Log.i(TAG, "BPSDKInit " + info);
	}

	public void BPPostGameRoleInfo(Context context, BPMiniRoleInfo info) {
		Log.i(TAG, "BPPostGameRoleInfo " + info);
	}

	public void BPAccesssOnlineService(Context context) {
		Log.i(TAG, "BPAccesssOnlineService");
	}

	public void BPAccessStrategy(Context context) {
		Log.i(TAG, "BPAccessStrategy");
	}

	public void BPAccessForum(Context context) {
		Log.i(TAG, "BPAccessForum");
	}
}
