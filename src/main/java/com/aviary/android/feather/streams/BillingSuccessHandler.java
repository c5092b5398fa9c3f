/*
 * An Action1 that casts the emitted value to AdobeImageBillingService and hands it to the
 * fragment's requestLogin.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class BillingSuccessHandler implements Action1 {
	private final ProfileFragment owner;

	private BillingSuccessHandler( final ProfileFragment owner ) {
		this.owner = owner;
	}

	public static Action1 create( final ProfileFragment owner ) {
		return new BillingSuccessHandler( owner );
	}

	@Override
	public void call( final Object invoked ) {
		// A value of any other type throws ClassCastException.
		owner.requestLogin( (AdobeImageBillingService) invoked );
	}
}
