/*
 * RxJava Action1 that turns each signal from a Void stream into a call to ProfileFragment's
 * sign-up event handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class AdVoidCallbackA implements Action1 {
    private final ProfileFragment presenter;

    private  AdVoidCallbackA(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdVoidCallbackA(presenter);
    }

    @Override
    public void call(final Object t) {
        // Only null is a valid Void reference, so the fragment always gets null and any non-null
        // value throws ClassCastException.
        presenter.onSignUpEvent((Void)t);
    }
}
