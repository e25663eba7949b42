/*
 * Holds one input event for the engine: a caller sets the type, the code and the touch points, and
 * the getters pass them on as ints and vectors. getType() and getCode() return enum ordinals, so
 * the order of the constants below is the numbering the engine sees.
 */
package com.crystal.geart3d;

import java.util.Vector;

/**
 * An input event as the engine receives it: getType() and getCode() give the ordinals that go into
 * the event bytes.
 */
public class GTEvent {

	public enum EVENT_TYPE {
		EVENT_TYPE_TOUCH,
		EVENT_TYPE_ALERT_CALLBACK,
		EVENT_TYPE_PICKER_SELECTED
	}

	public enum EVENT_CODE {
		EVENT_CODE_TOUCH_DOWN,
		EVENT_CODE_TOUCH_UP,
		EVENT_CODE_TOUCH_MOVE,
		EVENT_CODE_TOUCH_CANCEL
	}

	public static class Pointf {
		public float x;
		public float y;
	}

	private EVENT_TYPE mType;
	private EVENT_CODE mCode;
	private int mPointCount;
	private Vector<Pointf> mPoints;
	private Vector<Pointf> mPointsPrevious;

	public void setType(EVENT_TYPE type) {
		mType = type;
	}

	public void setCode(EVENT_CODE code) {
		mCode = code;
	}

	/**
	 * Keeps the given vectors themselves, so later changes to them show through the getters.
	 */
	public void setPoints(int pointCount, Vector<Pointf> points, Vector<Pointf> pointsPrevious) {
		mPointCount = pointCount;
		mPoints = points;
		mPointsPrevious = pointsPrevious;
	}

	public int getType() {
		return mType.ordinal();
	}

	public int getCode() {
		return mCode.ordinal();
	}

	public int getPointCount() {
		return mPointCount;
	}

	public Vector<Pointf> getPoints() {
		return mPoints;
	}

	public Vector<Pointf> getPointsPrevious() {
		return mPointsPrevious;
	}
}
