/*
 * RxJava Action1 that passes each emitted Long to StreamFragment's recents-check handler.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentLongConsumerB implements Action1 {
    private final StreamFragment fragment;

    private FragmentLongConsumerB(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final StreamFragment fragment) {
        return new FragmentLongConsumerB(fragment);
    }

    @Override
    public void call(final Object t) {
        // The cast accepts only Long or null; any other value throws ClassCastException.
        fragment.onRecentsCheck((Long)t);
    }
}
