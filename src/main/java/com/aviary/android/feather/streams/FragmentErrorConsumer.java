/*
 * RxJava Action1 that routes each emitted Throwable to StreamFragment's general onError handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentErrorConsumer implements Action1 {
    private final StreamFragment fragment;

    private FragmentErrorConsumer(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final StreamFragment fragment) {
        return new FragmentErrorConsumer(fragment);
    }

    @Override
    public void call(final Object t) {
        // A value that is not a Throwable throws ClassCastException here instead of reaching
        // onError.
        fragment.onError((Throwable)t);
    }
}
