/*
 * RxJava Action1 that, for each emitted Long, asks StreamFragment to show the discover tooltip for
 * the view holder captured at creation.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentHolderConsumer implements Action1 {
    private final StreamFragment fragment;
    private final StreamItemViewHolder holder;

    private FragmentHolderConsumer(final StreamFragment fragment, final StreamItemViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    public static Action1 create(final StreamFragment fragment, final StreamItemViewHolder holder) {
        return new FragmentHolderConsumer(fragment, holder);
    }

    @Override
    public void call(final Object t) {
        // The Long is passed on as it is; any other type throws ClassCastException, and null
        // passes through.
        fragment.showDiscoverTooltip(holder, (Long)t);
    }
}
