/*
 * Wraps the avatar upload in an Observable. Each subscription sends the bytes in the activity's
 * avatarBuffer through StreamsManager. On success it releases the buffer and the camera temp file,
 * then emits true. Errors are passed to the subscriber. uploadAvatar creates this only when
 * avatarBuffer is non-null.
 */
package com.aviary.android.feather.streams;

import android.util.Log;

import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.model.behance.AvatarUploadResult;
import com.aviary.android.feather.util.ImageFileUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.Subscriber;

class AvatarUploadSubscriber implements Observable.OnSubscribe<Boolean> {
	final UpdatePublicProfileActivity activity;

	AvatarUploadSubscriber( final UpdatePublicProfileActivity activity ) {
		this.activity = activity;
	}

	/**
	 * The stack trace is printed even when the subscriber has gone away.
	 */
	static void onUploadError( final Subscriber<? super Boolean> subscriber, final Throwable error ) {
		error.printStackTrace();
		if ( ! subscriber.isUnsubscribed() ) {
			subscriber.onError( error );
		}
	}

	@Override
	public void call( final Subscriber<? super Boolean> subscriber ) {
		// The buffer is read when the subscription starts, so it holds whatever loadAvatar last
		// wrote there.
		StreamsManager
			.getInstance( activity )
			.uploadAvatar(
				activity.avatarBuffer.toByteArray(),
				activity.bindUntilEvent( ActivityEvent.DESTROY ),
				result -> onAvatarUploaded( subscriber, result ),
				error -> onUploadError( subscriber, error ) );
	}

	void onAvatarUploaded( final Subscriber<? super Boolean> subscriber, final AvatarUploadResult avatarUploadResult ) {
		Log.d( getClass().getSimpleName(), "updateProfilePicture.success" );

		com.adobe.android.common.util.CloseableUtils.closeQuietly( activity.avatarBuffer );
		org.apache.commons.io.FileUtils.deleteQuietly( ImageFileUtils.getTempFile( activity ) );

		// Clearing the buffer sends a later save down uploadAvatar's no-image path, so the same
		// picture is not uploaded twice.
		activity.avatarBuffer = null;

		if ( ! subscriber.isUnsubscribed() ) {
			UpdatePublicProfileActivity.LOGGER.a( "updated avatar result: %s", avatarUploadResult );

			subscriber.onNext( true );
			subscriber.onCompleted();
		}
	}
}
