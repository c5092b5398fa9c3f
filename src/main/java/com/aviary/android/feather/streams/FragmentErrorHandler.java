/*
 * RxJava Action1 that passes each emitted Throwable to StreamFragment's stream-error handler, a
 * different target from FragmentErrorConsumer's.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentErrorHandler implements Action1 {
    private final StreamFragment fragment;

    private FragmentErrorHandler(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final StreamFragment fragment) {
        return new FragmentErrorHandler(fragment);
    }

    @Override
    public void call(final Object t) {
        // The cast accepts any Throwable subtype or null; other values throw ClassCastException.
        fragment.handleStreamError((Throwable)t);
    }
}
