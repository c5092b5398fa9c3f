/*
 * Hands an RxJava error to ProfileUpdateSubscriber.propagateError. The error is
 * cast to Throwable and sent together with the subscriber captured at creation.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;
import rx.Subscriber;

final class ErrorPropagateAction implements Action1 {
    private final Subscriber<? super Boolean> subscriber;

    public static Action1 create(Subscriber<? super Boolean> subscriber) {
        return new ErrorPropagateAction(subscriber);
    }

    private ErrorPropagateAction(Subscriber<? super Boolean> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object value) {
        ProfileUpdateSubscriber.propagateError(this.subscriber, (Throwable) value);
    }
}
