/*
 * Stand-in for the platform SDK's role information (see BPMiniPlatformEntry).
 */
package com.bp.sdkmini;

public class BPMiniRoleInfo {

	private String roleId;
	private int roleLevel;
	private String roleName;
	private int serverId;
	private String serverName;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		return "roleId=" + roleId + " roleLevel=" + roleLevel + " roleName=" + roleName + " serverId=" + serverId
				+ " serverName=" + serverName;
	}
}
