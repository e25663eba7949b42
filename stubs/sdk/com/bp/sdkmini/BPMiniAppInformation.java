/*
 * Stand-in for the platform SDK's app information (see BPMiniPlatformEntry).
 */
package com.bp.sdkmini;

public class BPMiniAppInformation {

	private String channelId;
	private int languageId;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	@Override
	public String toString() {
		return "channelId=" + channelId + " languageId=" + languageId;
	}
}
