/*
 * RxJava Action1 that sends each signal from a Void stream to ProfileFragment's reload handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class AdVoidCallbackB implements Action1 {
    private final ProfileFragment presenter;

    private  AdVoidCallbackB(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdVoidCallbackB(presenter);
    }

    @Override
    public void call(final Object t) {
        // Void values can only be null, so a non-null emission fails this cast with
        // ClassCastException.
        presenter.onReloadEvent((Void)t);
    }
}
