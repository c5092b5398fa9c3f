/*
 * Passes an RxJava error, cast to Throwable, to the static access$4400 of
 * UpdatePublicProfileActivity$4, along with the subscriber captured at creation.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;
import rx.i;

final class ErrorAction implements Action1 {
    private final i subscriber;

    public static Action1 create(i subscriber) {
        return new ErrorAction(subscriber);
    }

    private ErrorAction(i subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object value) {
        UpdatePublicProfileActivity$4.access$4400(this.subscriber, (Throwable) value);
    }
}
