/*
 * Asks the player whether to update only once SetApkUrl has given an address, and the positive
 * button starts downloadApk(). A new thread streams the URL into APP_FILE_FULLNAME, then posts
 * back to the main looper to open the package installer on the file; an IOException is logged and
 * ends the attempt.
 */
package com.jalvalia.zs.uc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Offers a new version: asks the player, downloads the APK to APP_FILE_FULLNAME on a worker
 * thread, then opens the package installer on it.
 */
public class UpdateManager {

	private final Context mContext;
	/**
	 * Starts empty, so checkUpdateInfo() before SetApkUrl() shows nothing.
	 */
	private String mApkUrl = "";

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void SetApkUrl(String apkUrl) {
		mApkUrl = apkUrl;
	}

	/**
	 * An empty address means there is no update, so nothing is asked.
	 */
	public void checkUpdateInfo() {
		if (mApkUrl.length() == 0) {
			return;
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.gl2jni_activity).setIcon(R.drawable.icon)
		.setMessage("发现新版本，是否更新？")
		.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadApk();
			}
		})
		.setNegativeButton("以后再说", null)
		.show();
	}

	private void downloadApk() {
		// Bound to the main looper, so the install intent starts on the main thread whichever
		// thread called.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(GameGlobalVar.APP_FILE_FULLNAME);
				// Creates any absent parent folders so that FileOutputStream can create the file.
				apk.getParentFile().mkdirs();
				try {
					InputStream in = new URL(mApkUrl).openStream();
					OutputStream out = new FileOutputStream(apk);
					// Copies in 8 KB chunks until read() returns -1 at the end of the stream.
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					Log.e(GameGlobalVar.TAG, "APK download failed", e);
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// Lets startActivity work when mContext is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
