/*
 * Stand-in for the channel's sign-in and billing SDK, which can't be had here. It initialises,
 * signs in a guest with a freshly made id, signs out, and answers every payment unpaid unless a
 * test's own call to answerPaid(true) says otherwise. It logs each call under the tag UCGameSDK.
 */
package cn.uc.gamesdk;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

public class UCGameSDK {

	private static final String TAG = "UCGameSDK";
	private static final int SUCCESS = 0;
	private static final int NO_INIT = -10;
	private static final int PAY_FAILED = -500;

	private static final UCGameSDK sDefault = new UCGameSDK();
	private static boolean sAnswerPaid = false;

	private boolean mInitialised = false;
	private String mUid;
	private String mNickName;

	public static UCGameSDK defaultSDK() {
		return sDefault;
	}

	/**
	 * For tests only: whether payments are answered as paid.
	 */
	public static void answerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void initSDK(Context context, UCCallbackListener<String> listener) {
		mInitialised = true;
		Log.i(TAG, "initSDK");
		listener.callback(SUCCESS, "initialised");
	}

	/**
	 * Answers the uid of a guest made now.
	 */
	public void login(Context context, UCCallbackListener<String> listener) {
		if (!mInitialised) {
			listener.callback(NO_INIT, null);
			return;
		}
		mUid = UUID.randomUUID().toString().replace("-", "");
		mNickName = "guest" + mUid.substring(0, 6);
		Log.i(TAG, "login " + mUid + " " + mNickName);
		listener.callback(SUCCESS, mUid);
	}

	public String getNickName() {
		return mNickName;
	}

	public void logout() {
		Log.i(TAG, "logout " + mUid);
		mUid = null;
		mNickName = null;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
		Log.i(TAG, "pay " + info + " paid=" + sAnswerPaid);
		if (!mInitialised) {
			listener.callback(NO_INIT, null);
		} else if (sAnswerPaid) {
			listener.callback(SUCCESS, new OrderInfo(info.getAmount(), UUID.randomUUID().toString(), 1));
		} else {
			listener.callback(PAY_FAILED, null);
		}
	}

	public void exitSDK() {
		Log.i(TAG, "exitSDK");
	}
}
