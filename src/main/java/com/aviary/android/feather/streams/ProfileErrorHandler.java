/*
 * The error counterpart of UserLoadedHandler. It passes the held auth profile and the emitted
 * Throwable to onPublicProfileError.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import rx.functions.Action1;

final class ProfileErrorHandler implements Action1 {
	private final ProfileFragment owner;
	private final AdobeAuthUserProfile profile;

	private ProfileErrorHandler( final ProfileFragment owner, final AdobeAuthUserProfile profile ) {
		this.owner = owner;
		this.profile = profile;
	}

	public static Action1 create( final ProfileFragment owner, final AdobeAuthUserProfile profile ) {
		return new ProfileErrorHandler( owner, profile );
	}

	@Override
	public void call( final Object invoked ) {
		// The emitted value must be a Throwable, or the cast fails.
		owner.onPublicProfileError( profile, (Throwable) invoked );
	}
}
