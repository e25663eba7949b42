/*
 * Stand-in for the native game engine, which can't be had here: a Robolectric shadow of
 * GTNativeInterface, named in robolectric.properties, that skips loading the engine's library and
 * logs each native call with its arguments, event bytes decoded, under the tag GTEngine. That log
 * is how tests and runs see what the engine received.
 */
package com.crystal.geart3d;

import android.util.Log;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GTNativeInterface.class)
public class ShadowGTNativeInterface {

	public static final String TAG = "GTEngine";

	/**
	 * Robolectric runs this empty body in place of GTNativeInterface's own static initialiser, so
	 * nothing that initialiser does, such as loading the engine's library, happens under this
	 * shadow.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	private static void log(String call) {
		Log.i(TAG, call);
	}

	@Implementation
	protected void nativeInit(int width, int height, String resPath) {
		log("nativeInit " + width + " " + height + " " + resPath);
	}

	@Implementation
	protected void nativeUpdate() {
		log("nativeUpdate");
	}

	@Implementation
	protected void nativeDraw() {
		log("nativeDraw");
	}

	@Implementation
	protected void nativePause() {
		log("nativePause");
	}

	@Implementation
	protected void nativeResume() {
		log("nativeResume");
	}

	@Implementation
	protected void nativeOnEvent(byte[] event) {
		log("nativeOnEvent " + decode(event));
	}

	@Implementation
	protected void nativeInputCallback(String text, boolean singleLine, int pointJniEditText) {
		log("nativeInputCallback " + text + " " + singleLine + " " + pointJniEditText);
	}

	@Implementation
	protected void nativeLoginCallback(String uid, String nickName) {
		log("nativeLoginCallback " + uid + " " + nickName);
	}

	@Implementation
	protected void nativePayCallback(String uid, int result) {
		log("nativePayCallback " + uid + " " + result);
	}

	@Implementation
	protected void nativeGetCopycontent(String content) {
		log("nativeGetCopycontent " + content);
	}

	@Implementation
	protected void nativeUpdateNoticeCallback(int noticeId) {
		log("nativeUpdateNoticeCallback " + noticeId);
	}

	@Implementation
	protected void nativesendrokeevent() {
		log("nativesendrokeevent");
	}

	/**
	 * Type and code; a touch also has the point count, then the current and the previous points.
	 */
	private static String decode(byte[] event) {
		ByteBuffer buffer = ByteBuffer.wrap(event);
		GTEvent.EVENT_TYPE type = GTEvent.EVENT_TYPE.values()[buffer.getInt()];
		int code = buffer.getInt();
		if (type != GTEvent.EVENT_TYPE.EVENT_TYPE_TOUCH) {
			return type + " " + code;
		}
		int count = buffer.getInt();
		StringBuilder s = new StringBuilder(type + " " + GTEvent.EVENT_CODE.values()[code] + " " + count);
		for (String list : new String[] { " points", " previous" }) {
			s.append(list);
			for (int i = 0; i < count; i++) {
				s.append(" (").append(buffer.getFloat()).append(",").append(buffer.getFloat()).append(")");
			}
		}
		return s.toString();
	}
}
