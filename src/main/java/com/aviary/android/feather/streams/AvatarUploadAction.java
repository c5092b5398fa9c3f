/*
 * Receives an AvatarUploadResult from an RxJava stream and passes it to onAvatarUploaded on the
 * UpdatePublicProfileActivity$4 owner, together with the subscriber captured at creation. create
 * takes the owner first and the subscriber second, the same order as the constructor.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.behance.AvatarUploadResult;

import rx.functions.Action1;
import rx.i;

final class AvatarUploadAction implements Action1 {
    private final i subscriber;
    private final UpdatePublicProfileActivity$4 owner;

    public static Action1 create(UpdatePublicProfileActivity$4 owner, i subscriber) {
        return new AvatarUploadAction(owner, subscriber);
    }

    private AvatarUploadAction(UpdatePublicProfileActivity$4 owner, i subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object value) {
        owner.onAvatarUploaded(this.subscriber, (AvatarUploadResult) value);
    }
}
