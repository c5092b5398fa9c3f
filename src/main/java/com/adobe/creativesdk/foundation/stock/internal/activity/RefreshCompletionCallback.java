/*
 * Redraws the whole results grid once StockManager reports a refresh; the refreshed asset argument
 * is not used, so every visible cell is rebound from the adapter's data.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.internal.StockManager;

/** When StockManager has refreshed, the results grid is redrawn. */
class RefreshCompletionCallback implements StockManager.RefreshCallback {

    private final SearchResultsActivity activity;

    RefreshCompletionCallback(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshed(AdobeStockAsset asset) {
        activity.resultsRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
