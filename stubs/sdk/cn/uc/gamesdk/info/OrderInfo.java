/*
 * Stand-in for the channel SDK's answer to a payment (see UCGameSDK).
 */
package cn.uc.gamesdk.info;

public class OrderInfo {

	private final float orderAmount;
	private final String orderId;
	private final int payWay;

	public OrderInfo(float orderAmount, String orderId, int payWay) {
		this.orderAmount = orderAmount;
		this.orderId = orderId;
		this.payWay = payWay;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getPayWay() {
		return payWay;
	}
}
