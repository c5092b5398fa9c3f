/*
 * Wraps the name update in an Observable. Each subscription sends the first and last name through
 * StreamsManager. On a response it copies the names onto the local streams user and emits true.
 * Errors are passed to the subscriber. Both paths are skipped once the subscriber has
 * unsubscribed.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.Subscriber;

class ProfileUpdateSubscriber implements Observable.OnSubscribe<Boolean> {
	final UpdatePublicProfileActivity activity;
	final String firstName;
	final String lastName;
	final Stream.User user;

	ProfileUpdateSubscriber( final UpdatePublicProfileActivity activity, final String firstName, final String lastName, final Stream.User user ) {
		this.activity = activity;
		this.firstName = firstName;
		this.lastName = lastName;
		this.user = user;
	}

	/**
	 * The local copy is updated only after the server accepts the change, so a failed save leaves
	 * the cached user as it was.
	 */
	static void onProfileUpdated( final Subscriber<? super Boolean> subscriber, final Stream.User user, final String firstName, final String lastName ) {
		if ( ! subscriber.isUnsubscribed() ) {
			// The user is null when the form came from the auth profile alone; the names are still
			// sent and only the local copy is skipped.
			if ( user != null ) {
				user.setFirstName( firstName );
				user.setLastName( lastName );
			}
			subscriber.onNext( true );
			subscriber.onCompleted();
		}
	}

	static void propagateError( final Subscriber<? super Boolean> subscriber, final Throwable error ) {
		if ( ! subscriber.isUnsubscribed() ) {
			subscriber.onError( error );
		}
	}

	@Override
	public void call( final Subscriber<? super Boolean> subscriber ) {
		// The request is bound to the activity's DESTROY, so destroying the activity ends it along
		// with the callbacks.
		StreamsManager
			.getInstance( activity )
			.updatePublicProfile(
				String.valueOf( firstName ),
				String.valueOf( lastName ),
				activity.bindUntilEvent( ActivityEvent.DESTROY ),
				response -> onProfileUpdated( subscriber, user, firstName, lastName ),
				error -> propagateError( subscriber, error ) );
	}
}
