/*
 * Passes an RxJava error, cast to Throwable, to AvatarUploadSubscriber.onUploadError, along with
 * the subscriber captured at creation.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;
import rx.Subscriber;

final class ErrorAction implements Action1 {
    private final Subscriber<? super Boolean> subscriber;

    public static Action1 create(Subscriber<? super Boolean> subscriber) {
        return new ErrorAction(subscriber);
    }

    private ErrorAction(Subscriber<? super Boolean> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object value) {
        AvatarUploadSubscriber.onUploadError(this.subscriber, (Throwable) value);
    }
}
