/*
 * A host activity that owns the pull-to-refresh view which its stream page uses when the page's
 * own layout has none: its SwipeRefreshHolder layout.
 */
package com.aviary.android.feather;

import android.support.v4.widget.SwipeRefreshLayout;

public interface RefreshLayoutProvider extends SwipeRefreshHolder {
    default SwipeRefreshLayout getRefreshLayout() {
        return getSwipeRefreshLayout();
    }
}
