/*
 * RxJava Action1 that delivers each emitted Android Pair to ProfileFragment's connection-ready
 * handler.
 */
package com.aviary.android.feather.streams;

import android.util.Pair;

import rx.functions.Action1;

final class AdPairCallback implements Action1 {
    private final ProfileFragment presenter;

    private AdPairCallback(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ProfileFragment presenter) {
        return new AdPairCallback(presenter);
    }

    @Override
    public void call(final Object t) {
        // This is a raw cast, so the pair's element types are not checked here; a value that is
        // not a Pair throws ClassCastException.
        presenter.onConnectionReady((Pair)t);
    }
}
