/*
 * Stand-in for Play's in-app billing result.
 */
package com.aviary.android.feather.cds.billing.util;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult( int response, String message ) {
		this.response = response;
		// Kept verbatim; the billing sample's class adds response text.
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (" + response + ")";
	}
}
