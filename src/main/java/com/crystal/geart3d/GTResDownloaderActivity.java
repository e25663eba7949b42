/*
 * Entry screen for downloading game resources. With network, it shows the download view and, on
 * first launch, adds a home-screen shortcut. The view reports completion through the handler,
 * which starts GameActivity and finishes this screen. Without network, a dialog opens wireless
 * settings and kills the process. Every key is swallowed here, and leaving before the download
 * completes kills the process.
 */
package com.crystal.geart3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jalvalia.zs.uc.GameActivity;
import com.jalvalia.zs.uc.R;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.WeakReference;

public class GTResDownloaderActivity extends Activity {
	private GTResDownloaderView mResDownloaderView;

	static class DownloadCompleteHandler extends Handler {
		/**
		 * A weak reference keeps the handler from holding the activity alive; get() is used
		 * without a null check.
		 */
		WeakReference<GTResDownloaderActivity> mActivity;

		public DownloadCompleteHandler(GTResDownloaderActivity activity) {
			mActivity = new WeakReference<GTResDownloaderActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(mActivity.get(),
					GameActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing GameActivity at the top of the stack
			// instead of creating another.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mActivity.get().startActivity(intent);
			mActivity.get().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			mActivity.get().finish();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Without network no content view is set and mResDownloaderView stays null, so onPause
		// does not kill the process; only the dialog's button does.
		if(CheckNetState() == 0) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mResDownloaderView = new GTResDownloaderView(this);

			mResDownloaderView.setHandler(new DownloadCompleteHandler(this));

			setContentView(mResDownloaderView);
			
			TCAgent.setReportUncaughtExceptions(true);


			// 创建快捷方式，仅对每个应用的第一次生效
			SharedPreferences preferences = getSharedPreferences("GTSZShortCut", MODE_PRIVATE);
			// The default of true makes the first launch create the shortcut; the flag is then
			// written as false on every launch.
			boolean isGTShortCut = preferences.getBoolean("isGTSZShortCut", true);
			if (isGTShortCut) {
				// 添加快捷方式
				GTShortCut.createShortCut(this,
						R.drawable.icon,
						R.string.gl2jni_activity);
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isGTSZShortCut", false);
			editor.commit();
		}
	}
	/**
	 * Returns 0 when the network is available; otherwise it shows the dialog and returns -1.
	 */
	private int CheckNetState() {
		if (!GTNativeInterface.isNetworkAvailable(GTResDownloaderActivity.this)) {
			new AlertDialog.Builder(GTResDownloaderActivity.this)
			.setTitle("神之战").setIcon(R.drawable.icon).setMessage("网络状态不可用，请设置网络连接")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					GTResDownloaderActivity.this
							.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
					android.os.Process
							.killProcess(android.os.Process.myPid());

				}
			}).show();

			return -1;
		}
		return 0;
	}
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All keys, including back, are consumed, so the user cannot leave this screen by key.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		// Leaving before the download completes kills the process, so the next launch goes through
		// this activity again. Without network no download was started.
		if (mResDownloaderView != null && !mResDownloaderView.isCompleted()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
