/*
 * RxJava Action1 that forwards each Void signal to ProfileFragment's login event handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class AdVoidCallbackD implements Action1 {
    private final ProfileFragment presenter;

    private  AdVoidCallbackD(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdVoidCallbackD(presenter);
    }

    @Override
    public void call(final Object t) {
        // The Void cast accepts only null, so the fragment always gets null; non-null values throw
        // ClassCastException.
        presenter.onLoginEvent((Void)t);
    }
}
