/*
 * RxJava Action1 that passes each emitted Long to StreamFragment's onResumeLoad handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentLongConsumerA implements Action1 {
    private final StreamFragment fragment;

    private FragmentLongConsumerA(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final StreamFragment fragment) {
        return new FragmentLongConsumerA(fragment);
    }

    @Override
    public void call(final Object t) {
        // A value that is not a Long throws ClassCastException here; null passes through.
        fragment.onResumeLoad((Long)t);
    }
}
