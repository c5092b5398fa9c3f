/*
 * An Action1 that holds the auth profile known when it was created. When the public streams user
 * arrives, onPublicProfileLoaded receives both together.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import rx.functions.Action1;

final class UserLoadedHandler implements Action1 {
	private final ProfileFragment owner;
	private final AdobeAuthUserProfile profile;

	private UserLoadedHandler( final ProfileFragment owner, final AdobeAuthUserProfile profile ) {
		this.owner = owner;
		this.profile = profile;
	}

	public static Action1 create( final ProfileFragment owner, final AdobeAuthUserProfile profile ) {
		return new UserLoadedHandler( owner, profile );
	}

	@Override
	public void call( final Object invoked ) {
		// The emitted value must be a Stream.User, or the cast fails.
		owner.onPublicProfileLoaded( profile, (Stream.User) invoked );
	}
}
