/*
 * A staggered grid manager whose vertical scrolling can be switched off at run time. It starts
 * scrollable.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class NoScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private boolean scrollable = true;

    public NoScrollStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public NoScrollStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base class must allow vertical scrolling. Horizontal scrolling is
        // not changed.
        return isScrollable() && super.canScrollVertically();
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
