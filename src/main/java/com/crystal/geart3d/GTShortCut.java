/*
 * Builds a launcher intent for the calling activity's own class and broadcasts it with a name and
 * icon from resources, asking the launcher to add a home-screen shortcut that opens that activity.
 */
package com.crystal.geart3d;

import android.app.Activity;
import android.content.Intent;

/**
 * Adds a home-screen shortcut through the launcher's install-shortcut broadcast.
 */
public class GTShortCut {

	public static void createShortCut(Activity activity, int iconId, int nameId) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(activity, activity.getClass());

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameId));
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconId));
		activity.sendBroadcast(shortcut);
	}
}
