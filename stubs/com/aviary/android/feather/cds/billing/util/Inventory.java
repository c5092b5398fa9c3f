/*
 * Stand-in for Play's in-app billing inventory: prices and owned purchases by sku.
 */
package com.aviary.android.feather.cds.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails( String sku ) {
		return details.get( sku );
	}

	public Purchase getPurchase( String sku ) {
		return purchases.get( sku );
	}

	public void addSkuDetails( SkuDetails d ) {
		details.put( d.getSku(), d );
	}

	public void addPurchase( Purchase p ) {
		purchases.put( p.getSku(), p );
	}
}
