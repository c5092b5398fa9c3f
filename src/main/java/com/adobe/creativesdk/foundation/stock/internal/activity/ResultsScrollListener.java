package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.support.v7.widget.RecyclerView;

/** Scrolling the results asks for the next page once the end comes near. */
class ResultsScrollListener extends RecyclerView.OnScrollListener {

    private final SearchResultsActivity activity;

    ResultsScrollListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.loadMoreIfNeeded();
    }
}
