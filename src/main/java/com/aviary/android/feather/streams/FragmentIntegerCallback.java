/*
 * RxJava Action1 that sends each emitted Integer to StreamFragment's onScrollTick handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentIntegerCallback implements Action1 {
    private final StreamFragment fragment;

    private FragmentIntegerCallback(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final StreamFragment fragment) {
        return new FragmentIntegerCallback(fragment);
    }

    @Override
    public void call(final Object t) {
        // A value that is not an Integer throws ClassCastException; null passes through to the
        // fragment.
        fragment.onScrollTick((Integer)t);
    }
}
