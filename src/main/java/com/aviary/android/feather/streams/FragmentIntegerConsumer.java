/*
 * RxJava Action1 that sends each emitted Integer to StreamFragment's dispatchScrollState. It has
 * the same shape as FragmentIntegerCallback but calls a different method.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentIntegerConsumer implements Action1 {
    private final StreamFragment fragment;

    private FragmentIntegerConsumer(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final StreamFragment fragment) {
        return new FragmentIntegerConsumer(fragment);
    }

    @Override
    public void call(final Object t) {
        // A value that is not an Integer fails the cast with ClassCastException.
        fragment.dispatchScrollState((Integer)t);
    }
}
