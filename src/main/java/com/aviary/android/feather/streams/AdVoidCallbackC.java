/*
 * RxJava Action1 that passes each Void signal to ProfileFragment's empty-action click handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class AdVoidCallbackC implements Action1 {
    private final ProfileFragment presenter;

    private  AdVoidCallbackC(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdVoidCallbackC(presenter);
    }

    @Override
    public void call(final Object t) {
        // Only a null value gets through this Void cast; anything else throws ClassCastException
        // before the fragment is called.
        presenter.onEmptyActionClicked((Void)t);
    }
}
