/*
 * Order fields that FDPay sends as its pay form, with price sent as text.
 */
package com.bridevan.sdk;

public class PayParams {
	public String productId;
	public String productName;
	public int price;
	public String orderID;
}
