/*
 * Click listener that binds an ExploreFragment.StreamAdapter to one LoadMoreViewHolder. Each click
 * calls onLoadMoreClick with the clicked view and the holder captured at creation.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class ModelClickListener implements View.OnClickListener {
    private final ExploreFragment.StreamAdapter handler;
    private final LoadMoreViewHolder item;

    public static View.OnClickListener create(ExploreFragment.StreamAdapter handler, LoadMoreViewHolder item) {
        return new ModelClickListener(handler, item);
    }

    private ModelClickListener(ExploreFragment.StreamAdapter handler, LoadMoreViewHolder item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        handler.onLoadMoreClick(item, view);
    }
}
