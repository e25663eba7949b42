/*
 * Static wrappers around the SDK's platform-entry singleton. initSDK registers the app with a
 * fixed channel id and language id 1. postUserInfo reports a character's id, level, name, server
 * id and server name. The three open methods each ask the SDK to show one of its own screens:
 * online service, strategy or forum.
 */
package com.jalvalia.ju;

import android.content.Context;

import com.bp.sdkmini.BPMiniAppInformation;
import com.bp.sdkmini.BPMiniPlatformEntry;
import com.bp.sdkmini.BPMiniRoleInfo;

public class BPMiniInterface {
	private static final String CHANNEL_ID = "10046";

	public static void initSDK(Context ctx) {
		BPMiniAppInformation info = new BPMiniAppInformation();
		info.setChannelId(CHANNEL_ID);
		info.setLanguageId(1);

		BPMiniPlatformEntry.getInstance().BPSDKInit(ctx, info);
	}

	public static void postUserInfo(Context ctx, int serverId, int roleLv,
			String roleId, String roleName, String serverName) {
		BPMiniRoleInfo info = new BPMiniRoleInfo();
		info.setRoleId(roleId);
		info.setRoleLevel(roleLv);
		info.setRoleName(roleName);
		info.setServerId(serverId);
		info.setServerName(serverName);

		BPMiniPlatformEntry.getInstance().BPPostGameRoleInfo(ctx, info);
	}

	public static void openOnLineService(Context ctx) {
		BPMiniPlatformEntry.getInstance().BPAccesssOnlineService(ctx);
	}

	public static void openStrategy(Context ctx) {
		BPMiniPlatformEntry.getInstance().BPAccessStrategy(ctx);
	}

	public static void openForum(Context ctx) {
		BPMiniPlatformEntry.getInstance().BPAccessForum(ctx);
	}

}
