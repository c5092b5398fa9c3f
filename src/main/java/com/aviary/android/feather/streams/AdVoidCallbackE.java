/*
 * RxJava Action1 that passes each Void signal to ProfileFragment's user-status event handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class AdVoidCallbackE implements Action1 {
    private final ProfileFragment presenter;

    private  AdVoidCallbackE(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdVoidCallbackE(presenter);
    }

    @Override
    public void call(final Object t) {
        // Only null is a valid Void value here; any other emission fails the cast with
        // ClassCastException.
        presenter.onUserStatusEvent((Void)t);
    }
}
