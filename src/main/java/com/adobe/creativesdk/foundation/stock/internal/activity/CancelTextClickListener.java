package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.view.View;

/** The results screen's clear button empties the search bar and leaves it ready for a new term. */
class CancelTextClickListener implements View.OnClickListener {

    private final SearchResultsActivity activity;

    CancelTextClickListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchBar.setText("");
        activity.searchBar.setCursorVisible(true);
        activity.searchBar.requestFocus();
    }
}
