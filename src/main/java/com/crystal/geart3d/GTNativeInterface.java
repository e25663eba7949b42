/*
 * Loads the native library, declares the engine's entry points and gives the engine sender methods
 * that post Messages to the GTActivityHandler given by setHandler(). Each sender turns a request
 * into a message whose what is a MESSAGE ordinal, with the UI object's key and arguments in the
 * Bundle, in arg1 or as obj, and the handler acts on it on its own looper. Most senders return at
 * once; textFieldIsEditing, textFieldGetText and pickerViewSelected block in sendAndWait until the
 * handler has written its answer into shared data.
 */
package com.crystal.geart3d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import com.crystal.geart3d.GTActivityHandler.MESSAGE;

import java.util.UUID;

/**
 * The bridge to the native engine: the engine's entry points, and the senders that the engine
 * calls from its GL thread to ask GTActivityHandler for what only the main thread can do.
 */
public class GTNativeInterface {

	static {
		// Runs when the class is first loaded, so the native methods are bound before any can be
		// called; a library that cannot be found fails here with UnsatisfiedLinkError.
		System.loadLibrary("geart3d");
	}

	public static class InputData {
		public String strInit;
		public int nLength;
		public boolean bMulLine;
	}

	public static class WebViewData {
		public String url;
		public int x;
		public int y;
		public int width;
		public int height;
		public int type;
		public int serverNum;
	}

	/**
	 * The engine's pointer to the edit text that the input window fills; it goes back with the
	 * typed text.
	 */
	public int m_nPointJniEditText;

	/**
	 * Every sender goes through this, so setHandler() has to come before the first sender call.
	 */
	private GTActivityHandler mHandler;

	public GTNativeInterface(Context context) {
	}

	public void setHandler(GTActivityHandler handler) {
		mHandler = handler;
	}

	public native void nativeInit(int width, int height, String resPath);
	public native void nativeUpdate();
	public native void nativeDraw();
	public native void nativePause();
	public native void nativeResume();
	public native void nativeOnEvent(byte[] event);
	public native void nativeInputCallback(String text, boolean singleLine, int pointJniEditText);
	public native void nativeLoginCallback(String uid, String nickName);
	public native void nativePayCallback(String uid, int result);
	public native void nativeGetCopycontent(String content);
	public native void nativeUpdateNoticeCallback(int noticeId);
	public native void nativesendrokeevent();

	/**
	 * A fresh order id.
	 */
	public String GetUUID() {
		// A random UUID has 36 characters with four dashes; removing them leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network getActiveNetworkInfo() returns null, which counts as offline, as
		// does a network that is present but not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Senders: each builds the message with the data that its case in GTActivityHandler reads.

	private Message message(MESSAGE what, int key) {
		// obtainMessage gives a Message bound to mHandler; getData() creates its Bundle, and every
		// keyed sender puts the UI object's key there under "key".
		Message msg = mHandler.obtainMessage(what.ordinal());
		msg.getData().putInt("key", key);
		return msg;
	}

	private void send(MESSAGE what) {
		// An empty message carries only its what, for requests with no arguments.
		mHandler.sendEmptyMessage(what.ordinal());
	}

	private void sendInt(MESSAGE what, int key, String name, int value) {
		Message msg = message(what, key);
		msg.getData().putInt(name, value);
		msg.sendToTarget();
	}

	private void sendBoolean(MESSAGE what, int key, String name, boolean value) {
		Message msg = message(what, key);
		msg.getData().putBoolean(name, value);
		msg.sendToTarget();
	}

	/**
	 * Waits until the handler has answered, once it has handled a first message; the answer is in
	 * its shared data.
	 */
	private Bundle sendAndWait(Message msg) {
		Object lock = mHandler.getLock();
		// Sending while holding the lock matters: any notify() on this lock needs the lock held,
		// which the handler cannot get until wait() releases it, so an answer cannot slip in
		// before the wait starts.
		synchronized (lock) {
			msg.sendToTarget();
			// When canBeWait() is false the call does not wait and reads whatever the shared data
			// holds at that moment.
			if (mHandler.canBeWait()) {
				try {
					// On the handler's own thread this would block the looper that has to answer,
					// so these calls belong on another thread such as the engine's.
					lock.wait();
				} catch (InterruptedException e) {
					// Restores the interrupt flag and falls through to read the shared data as it
					// stands.
					Thread.currentThread().interrupt();
				}
			}
		}
		return mHandler.getSharedData();
	}

	public void popAlertView(String title, String text, String... buttons) {
		// For popAlertView("T", "X", "A", "B", "C") the array is { T, X, A, B, C }: title, text,
		// then the buttons in order.
		String[] strs = new String[2 + buttons.length];
		strs[0] = title;
		strs[1] = text;
		System.arraycopy(buttons, 0, strs, 2, buttons.length);
		Message msg = mHandler.obtainMessage(MESSAGE.MESSAGE_POP_ALERT_VIEW.ordinal());
		// This message carries no "key" entry; title, text and buttons all travel in this one
		// array.
		msg.getData().putStringArray("", strs);
		msg.sendToTarget();
	}

	public void textFieldCreateOnly(int key, boolean multiLine) {
		sendBoolean(MESSAGE.MESSAGE_TEXT_FIELD_CREATE_ONLY, key, "multiLine", multiLine);
	}

	public void textFieldSetRect(int key, float x, float y, float w, float h) {
		Message msg = message(MESSAGE.MESSAGE_TEXT_FIELD_SET_RECT, key);
		Bundle data = msg.getData();
		data.putFloat("x", x);
		data.putFloat("y", y);
		data.putFloat("w", w);
		data.putFloat("h", h);
		msg.sendToTarget();
	}

	public void textFieldCreate(int key, int x, int y, int w, int h, int keyboardType, int lineType, int alignment) {
		Message msg = message(MESSAGE.MESSAGE_TEXT_FIELD_CREATE, key);
		Bundle data = msg.getData();
		data.putInt("x", x);
		data.putInt("y", y);
		data.putInt("w", w);
		data.putInt("h", h);
		data.putInt("keyboard_type", keyboardType);
		data.putInt("line_type", lineType);
		data.putInt("alignment", alignment);
		msg.sendToTarget();
	}

	public void textFieldRelease(int key) {
		message(MESSAGE.MESSAGE_TEXT_FIELD_RELEASE, key).sendToTarget();
	}

	public void textFieldHide(int key, boolean hide) {
		sendBoolean(MESSAGE.MESSAGE_TEXT_FIELD_HIDE, key, "hide", hide);
	}

	public void textFieldEdit(int key, boolean edit) {
		sendBoolean(MESSAGE.MESSAGE_TEXT_FIELD_EDIT, key, "edit", edit);
	}

	public void textFieldSetTextColor(int key, int rgba8) {
		sendInt(MESSAGE.MESSAGE_TEXT_FIELD_SET_TEXT_COLOR, key, "RGBA8", rgba8);
	}

	public void textFieldSetBackgroundColor(int key, int rgba8) {
		sendInt(MESSAGE.MESSAGE_TEXT_FIELD_SET_BACKGROUND_COLOR, key, "RGBA8", rgba8);
	}

	public void textFieldSetFontSize(int key, int size) {
		sendInt(MESSAGE.MESSAGE_TEXT_FIELD_SET_FONT_SIZE, key, "size", size);
	}

	public void textFieldSetText(int key, String str) {
		Message msg = message(MESSAGE.MESSAGE_TEXT_FIELD_SET_TEXT, key);
		msg.getData().putString("str", str);
		msg.sendToTarget();
	}

	public void textFieldSetPosition(int key, int x, int y) {
		Message msg = message(MESSAGE.MESSAGE_TEXT_FIELD_SET_POSITION, key);
		msg.getData().putInt("x", x);
		msg.getData().putInt("y", y);
		msg.sendToTarget();
	}

	public boolean textFieldIsEditing(int key) {
		return sendAndWait(message(MESSAGE.MESSAGE_TEXT_FIELD_IS_EDITING, key)).getBoolean("editing");
	}

	public String textFieldGetText(int key) {
		return sendAndWait(message(MESSAGE.MESSAGE_TEXT_FIELD_GET_TEXT, key)).getString("text");
	}

	public void textFieldSetSecureTextEntry(int key, boolean secure) {
		sendBoolean(MESSAGE.MESSAGE_TEXT_FIELD_SET_SECURE_TEXT_ENTRY, key, "secure", secure);
	}

	public void pickerViewCreate(int key, String[][] dataSource, String button) {
		Message msg = message(MESSAGE.MESSAGE_PICKER_VIEW_CREATE, key);
		Bundle data = msg.getData();
		// One string array per column: one column of three names gives arrayCount 1 and
		// dataSource_0 with three strings.
		data.putInt("arrayCount", dataSource.length);
		for (int i = 0; i < dataSource.length; i++) {
			data.putStringArray("dataSource_" + i, dataSource[i]);
		}
		data.putString("button", button);
		msg.sendToTarget();
	}

	public void pickerViewRelease(int key) {
		message(MESSAGE.MESSAGE_PICKER_VIEW_RELEASE, key).sendToTarget();
	}

	public void pickerViewHide(int key, boolean hide) {
		sendBoolean(MESSAGE.MESSAGE_PICKER_VIEW_HIDE, key, "hide", hide);
	}

	public void pickerViewSelect(int key, int row) {
		sendInt(MESSAGE.MESSAGE_PICKER_VIEW_SELECT, key, "row", row);
	}

	public int pickerViewSelected(int key) {
		return sendAndWait(message(MESSAGE.MESSAGE_PICKER_VIEW_SELECTED, key)).getInt("selected");
	}

	public void pay(int money) {
		// The amount travels in arg1 rather than in the Bundle, and no key is set.
		mHandler.obtainMessage(MESSAGE.MESSAGE_PAY_IN_DOWNJOY.ordinal(), money, 0).sendToTarget();
	}

	public void payComplete() {
		send(MESSAGE.MESSAGE_PAY_COMPLETE);
	}

	public void login(int login) {
		mHandler.obtainMessage(MESSAGE.MESSAGE_LOGIN_DOWNJOY.ordinal(), login, 0).sendToTarget();
	}

	public void logout() {
		send(MESSAGE.MESSAGE_LOGOUT);
	}

	public void downloadNewVersion() {
		send(MESSAGE.MESSAGE_DOWNLOAD_NEWVIRSION);
	}

	public void showInputWindow(String strInit, int nLength, boolean bMulLine, int pointJniEditText) {
		// The pointer is kept on this object rather than in the message, so a second call before
		// the first window returns replaces it.
		m_nPointJniEditText = pointJniEditText;
		InputData data = new InputData();
		data.strInit = strInit;
		data.nLength = nLength;
		data.bMulLine = bMulLine;
		mHandler.obtainMessage(MESSAGE.MESSAGE_SHOW_INPUTWINDOW.ordinal(), data).sendToTarget();
	}

	private void sendWebView(MESSAGE what, String url, int x, int y, int width, int height, int type, int serverNum) {
		WebViewData data = new WebViewData();
		data.url = url;
		data.x = x;
		data.y = y;
		data.width = width;
		data.height = height;
		data.type = type;
		data.serverNum = serverNum;
		// Web view requests carry a WebViewData as the message obj instead of Bundle entries.
		mHandler.obtainMessage(what.ordinal(), data).sendToTarget();
	}

	public void createWebView(String url, int x, int y, int width, int height) {
		sendWebView(MESSAGE.MESSAGE_WEBVIEW_CREATE, url, x, y, width, height, 0, 0);
	}

	public void createNotifyWebView(int x, int y, int width, int height, int type, int serverNum) {
		// A notify web view sends a null url along with its type and serverNum; a plain one sends
		// both of those as 0.
		sendWebView(MESSAGE.MESSAGE_NOTIFYWEBVIEW_CREATE, null, x, y, width, height, type, serverNum);
	}

	public void showWebView() {
		send(MESSAGE.MESSAGE_WEBVIEW_SHOW);
	}

	public void hideWebView() {
		send(MESSAGE.MESSAGE_WEBVIEW_HIDE);
	}

	public void releaseWebView() {
		send(MESSAGE.MESSAGE_WEBVIEW_RELEASE);
	}

	public void showUpdateNotice() {
		send(MESSAGE.MESSAGE_SHOW_UPDATE_NOTICE);
	}

	public void getCopycontent() {
		// Nothing is returned here; the clipboard text reaches the engine later through
		// nativeGetCopycontent, as the tests show.
		send(MESSAGE.MESSAGE_GET_COPYCONTENT);
	}
}
