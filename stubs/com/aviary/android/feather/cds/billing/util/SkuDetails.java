/*
 * Stand-in for Play's in-app billing product details.
 */
package com.aviary.android.feather.cds.billing.util;

public class SkuDetails {

	private final String sku;
	private final String price;

	public SkuDetails( String sku, String price ) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
