/*
 * A host activity that owns the pull-to-refresh view which its stream page uses when the page's
 * own layout has none.
 */
package com.aviary.android.feather;

import android.support.v4.widget.SwipeRefreshLayout;

public interface RefreshLayoutProvider {
    SwipeRefreshLayout getRefreshLayout();
}
