/*
 * Keeps the results screen in step with a search session. A start sets both search flags, shows
 * progress and redraws the grid. Each loaded page clears the pending flag, updates the total-count
 * text and inserts the new cells. An error shows its message in the offline views.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import com.adobe.creativesdk.foundation.stock.AdobeStockException;
import com.adobe.creativesdk.foundation.stock.R;
import com.adobe.creativesdk.foundation.stock.internal.SearchSessionListener;

/** Puts the pages of the results screen's search session into its grid and count. */
class SearchResultsSessionListener implements SearchSessionListener {

    private final SearchResultsActivity activity;

    SearchResultsSessionListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchStarted() {
        activity.isSearchActive = true;
        activity.isSearchPending = true;
        activity.showProgress();
        activity.resultsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPageLoaded(int totalCount, int newCount) {
        activity.isSearchPending = false;
        activity.hideProgress();
        activity.resultsCountView.setText(activity.getString(R.string.stock_results_count, totalCount));
        // The adapter must already include the new page: with 60 items after a page of 20,
        // positions 40 to 59 are reported as inserted.
        int count = activity.resultsRecyclerView.getAdapter().getItemCount();
        activity.resultsRecyclerView.getAdapter().notifyItemRangeInserted(count - newCount, newCount);
    }

    @Override
    public void onSearchError(AdobeStockException error) {
        activity.isSearchPending = false;
        activity.hideProgress();
        // The error's message replaces the offline text, so the offline view also serves failed
        // searches, not only a missing network.
        activity.noInternetMessage.setText(error.getMessage());
        activity.showNoInternet();
    }
}
