/*
 * RxJava Action1 that forwards each Void signal to ProfileFragment's profile event handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class AdVoidCallbackF implements Action1 {
    private final ProfileFragment presenter;

    private  AdVoidCallbackF(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdVoidCallbackF(presenter);
    }

    @Override
    public void call(final Object t) {
        // The fragment always gets null, because the Void cast rejects every non-null value with
        // ClassCastException.
        presenter.onProfileEvent((Void)t);
    }
}
