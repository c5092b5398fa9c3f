/*
 * Click listener that binds an ExploreFragment.StreamAdapter to one RecyclerView.ViewHolder, and
 * each click calls onProjectClick with that holder and the clicked view. The holder is captured
 * when the listener is created, not looked up at click time.
 */
package com.aviary.android.feather.streams;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HolderClickListener implements View.OnClickListener {
    private final ExploreFragment.StreamAdapter handler;
    private final RecyclerView.ViewHolder item;

    public static View.OnClickListener create(ExploreFragment.StreamAdapter handler, RecyclerView.ViewHolder item) {
        return new HolderClickListener(handler, item);
    }

    private HolderClickListener(ExploreFragment.StreamAdapter handler, RecyclerView.ViewHolder item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        handler.onProjectClick(item, view);
    }
}
