/*
 * Static helpers around UCGameSDK.defaultSDK(). Start-up runs only with the network up and sets
 * landscape before initSDK; sign-in stores the uid and nickname in GTActivity's static fields,
 * then hands both to the caller; sign-out forwards to the SDK.
 */
package com.jalvalia.zs.uc;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;

import com.crystal.geart3d.GTActivity;
import com.crystal.geart3d.GTNativeInterface;

/**
 * The game's side of the channel SDK: start-up, sign-in and sign-out.
 */
public class UCGameActivity {

	/**
	 * Gets { uid, nickname } once the player has signed in.
	 */
	public interface IUCLoginCallback {
		int LoginCallBack(String[] strAryResult);
	}

	/**
	 * Initialises the SDK, in landscape, when the network is up.
	 */
	public static void ucNetworkAndInitUCGameSDK(Context context) {
		if (!GTNativeInterface.isNetworkAvailable(context)) {
			Log.e(GameGlobalVar.TAG, "UC SDK not initialised: no network");
			return;
		}
		UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
		UCGameSDK.defaultSDK().initSDK(context, new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String msg) {
				// The init result is only logged; nothing here waits on it.
				Log.i(GameGlobalVar.TAG, "UC SDK init: " + statuscode + " " + msg);
			}
		});
	}

	/**
	 * Signs in; on success keeps the uid and nickname in GTActivity and hands both to the callback.
	 */
	public static void UCLogin(Context context, final IUCLoginCallback callback) {
		UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String uid) {
				// Any status other than 0 is logged, and the callback is not called for that
				// attempt.
				if (statuscode != 0) {
					Log.e(GameGlobalVar.TAG, "UC login failed: " + statuscode);
					return;
				}
				// Stored before the callback, so code reached from it already sees the new uid and
				// nickname in GTActivity.
				GTActivity.strUid = uid;
				GTActivity.strNikeName = UCGameSDK.defaultSDK().getNickName();
				callback.LoginCallBack(new String[] { GTActivity.strUid, GTActivity.strNikeName });
			}
		});
	}

	public static void ucSdkLogout() {
		UCGameSDK.defaultSDK().logout();
	}
}
