/*
 * Stand-in for Play's in-app billing error.
 */
package com.aviary.android.feather.cds.billing.util;

public class IabException extends Exception {

	private final IabResult result;

	public IabException( IabResult result ) {
		super( result.getMessage() );
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
