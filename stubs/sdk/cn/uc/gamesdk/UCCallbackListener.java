/*
 * Stand-in for the channel SDK's callback type (see UCGameSDK).
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int statuscode, T data);
}
