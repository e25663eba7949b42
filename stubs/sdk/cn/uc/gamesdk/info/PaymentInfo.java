/*
 * Stand-in for the channel SDK's payment request (see UCGameSDK).
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {

	private String roleId;
	private String roleName;
	private String grade;
	private String customInfo;
	private int serverId;
	private float amount;
	private boolean allowContinuousPay;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public float getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return "amount=" + amount + " customInfo=" + customInfo + " serverId=" + serverId + " roleId=" + roleId
				+ " roleName=" + roleName + " grade=" + grade + " allowContinuousPay=" + allowContinuousPay;
	}
}
