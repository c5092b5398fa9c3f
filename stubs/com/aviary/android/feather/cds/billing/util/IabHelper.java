/*
 * Stand-in for Play's in-app billing helper: its listener types and response codes.
 */
package com.aviary.android.feather.cds.billing.util;

public final class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private IabHelper() {}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished( IabResult result );
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished( IabResult result, Purchase info );
	}
}
