/*
 * Click listener that pairs an ExploreFragment.CategoryAdapter with one
 * ExploreFragment.CategoryViewHolder. Every click on the view it is set on calls onCategoryClick
 * with that fixed entry and the clicked view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class ItemClickListener2 implements View.OnClickListener {
    private final ExploreFragment.CategoryAdapter handler;
    private final ExploreFragment.CategoryViewHolder item;

    public static View.OnClickListener create(ExploreFragment.CategoryAdapter handler, ExploreFragment.CategoryViewHolder item) {
        return new ItemClickListener2(handler, item);
    }

    private  ItemClickListener2(ExploreFragment.CategoryAdapter clickHandler, ExploreFragment.CategoryViewHolder entry) {
        handler = clickHandler;
        item = entry;
    }

    @Override
    public void onClick(View view) {
        handler.onCategoryClick(item, view);
    }
}
