/*
 * RxJava Action1 that passes each emitted value to ProfileFragment's profile-timer handler as a
 * Long.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class AdLongConsumer implements Action1 {
    private final ProfileFragment presenter;

    private AdLongConsumer(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdLongConsumer(presenter);
    }

    @Override
    public void call(final Object t) {
        // A value that is not a Long fails this cast with ClassCastException; null passes through.
        presenter.onProfileTimer((Long)t);
    }
}
