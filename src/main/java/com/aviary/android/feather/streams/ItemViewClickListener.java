/*
 * Click listener that reports a tap on a load-more row to a StreamFragment.StreamItemListener,
 * passing the row's LoadMoreViewHolder and the clicked view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class ItemViewClickListener implements View.OnClickListener {

    /**
     * It targets the item listener interface rather than the fragment, so whatever implements it
     * receives the load-more click.
     */
    private final StreamFragment.StreamItemListener listener;
    private final LoadMoreViewHolder item;

    private ItemViewClickListener(final StreamFragment.StreamItemListener listener, final LoadMoreViewHolder item) {
        this.listener = listener;
        this.item = item;
    }

    public static View.OnClickListener create(final StreamFragment.StreamItemListener listener, final LoadMoreViewHolder item) {
        return new ItemViewClickListener(listener, item);
    }

    @Override
    public void onClick(final View v) {
        // The holder passed is the one captured at creation, not one looked up from v.
        listener.onLoadMoreClick(item, v);
    }
}
