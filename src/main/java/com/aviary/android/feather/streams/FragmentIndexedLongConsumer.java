/*
 * RxJava Action1 that, on each Long emission, calls StreamFragment's scrollToOffset with the index
 * and ToolbarActivity captured at creation.
 */
package com.aviary.android.feather.streams;

import com.aviary.android.feather.ToolbarActivity;

import rx.functions.Action1;

final class FragmentIndexedLongConsumer implements Action1 {
    private final StreamFragment fragment;
    /**
     * Fixed at creation, so the same index is passed on every emission.
     */
    private final int index;
    /**
     * The activity reference is held for as long as this consumer is kept by its subscription.
     */
    private final ToolbarActivity item;

    private FragmentIndexedLongConsumer(final StreamFragment fragment, final int index, final ToolbarActivity item) {
        this.fragment = fragment;
        this.index = index;
        this.item = item;
    }

    public static Action1 create(final StreamFragment fragment, final int index, final ToolbarActivity item) {
        return new FragmentIndexedLongConsumer(fragment, index, item);
    }

    @Override
    public void call(final Object t) {
        // The emitted Long comes last, after the two captured values; a value that is not a Long
        // throws ClassCastException.
        fragment.scrollToOffset(index, item, (Long)t);
    }
}
