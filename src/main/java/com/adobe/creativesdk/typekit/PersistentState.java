/*
 * Contract for paged list state: a Context, page count, last-update time, scroll position, loading
 * flag, and retry and completion listeners.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;

interface PersistentState {
    Context getContext();

    void setPageCount(int pageCount);

    void setLastUpdated(long lastUpdated);

    void setRetryListener(Refreshable refreshable);

    void setLoading(boolean loading);

    int getPageCount();

    void setScrollPosition(int position);

    void setCompletionListener(Refreshable refreshable);

    long getLastUpdated();
}
