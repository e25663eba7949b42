package com.jalvalia.zs.uc;

/**
 * Settings of the channel SDK.
 */
public class UCSdkConfig {

	/**
	 * The game server that payments are credited on; 0 is the channel's default server.
	 */
	public static int serverId = 0;
}
