/*
 * Stand-in for Play's in-app billing purchase.
 */
package com.aviary.android.feather.cds.billing.util;

public class Purchase {

	private final String sku;
	private final String orderId;
	private final long purchaseTime;
	private final String token;
	private final int purchaseState;

	public Purchase( String sku, String orderId, long purchaseTime, String token, int purchaseState ) {
		this.sku = sku;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.token = token;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getToken() {
		return token;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
