/*
 * Hands an RxJava error to the static access$4900 of UpdatePublicProfileActivity$3. The error is
 * cast to Throwable and sent together with the subscriber captured at creation.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;
import rx.i;

final class ErrorPropagateAction implements Action1 {
    private final i subscriber;

    public static Action1 create(i subscriber) {
        return new ErrorPropagateAction(subscriber);
    }

    private ErrorPropagateAction(i subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object value) {
        UpdatePublicProfileActivity$3.access$4900(this.subscriber, (Throwable) value);
    }
}
