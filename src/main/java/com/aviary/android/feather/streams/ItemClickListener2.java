/*
 * Click listener that pairs an ExploreFragment.ItemClickHandler with one ExploreFragment.Entry.
 * Every click on the view it is set on calls onItemClick with that fixed entry and the clicked
 * view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class ItemClickListener2 implements View.OnClickListener {
    private final ExploreFragment.ItemClickHandler handler;
    private final ExploreFragment.Entry item;

    public static View.OnClickListener create(ExploreFragment.ItemClickHandler handler, ExploreFragment.Entry item) {
        return new ItemClickListener2(handler, item);
    }

    private  ItemClickListener2(ExploreFragment.ItemClickHandler clickHandler, ExploreFragment.Entry entry) {
        handler = clickHandler;
        item = entry;
    }

    @Override
    public void onClick(View view) {
        handler.onItemClick(item, view);
    }
}
