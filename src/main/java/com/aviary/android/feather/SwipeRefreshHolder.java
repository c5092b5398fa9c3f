/*
 * Lets a caller reach a host's SwipeRefreshLayout without depending on the host's concrete type.
 */
package com.aviary.android.feather;

import android.support.v4.widget.SwipeRefreshLayout;

public interface SwipeRefreshHolder {

    SwipeRefreshLayout getSwipeRefreshLayout();

}
