/*
 * Receives an AvatarUploadResult from an RxJava stream and passes it to onAvatarUploaded on the
 * AvatarUploadSubscriber owner, together with the subscriber captured at creation. create
 * takes the owner first and the subscriber second, the same order as the constructor.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.behance.AvatarUploadResult;

import rx.functions.Action1;
import rx.Subscriber;

final class AvatarUploadAction implements Action1 {
    private final Subscriber<? super Boolean> subscriber;
    private final AvatarUploadSubscriber owner;

    public static Action1 create(AvatarUploadSubscriber owner, Subscriber<? super Boolean> subscriber) {
        return new AvatarUploadAction(owner, subscriber);
    }

    private AvatarUploadAction(AvatarUploadSubscriber owner, Subscriber<? super Boolean> subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object value) {
        owner.onAvatarUploaded(this.subscriber, (AvatarUploadResult) value);
    }
}
