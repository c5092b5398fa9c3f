/*
 * Click listener that binds an ExploreFragment.ClickHandler to one RecyclerView.ViewHolder, and
 * each click calls onHolderClick with that holder and the clicked view. The holder is captured
 * when the listener is created, not looked up at click time.
 */
package com.aviary.android.feather.streams;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HolderClickListener implements View.OnClickListener {
    private final ExploreFragment.ClickHandler handler;
    private final RecyclerView.ViewHolder item;

    public static View.OnClickListener create(ExploreFragment.ClickHandler handler, RecyclerView.ViewHolder item) {
        return new HolderClickListener(handler, item);
    }

    private HolderClickListener(ExploreFragment.ClickHandler handler, RecyclerView.ViewHolder item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        handler.onHolderClick(item, view);
    }
}
