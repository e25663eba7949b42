/*
 * Stand-in for the channel SDK's screen orientations (see UCGameSDK).
 */
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT,
	LANDSCAPE
}
