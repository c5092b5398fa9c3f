package com.adobe.creativesdk.foundation.stock.internal.activity;

/** Shows the results screen's clear button while the search bar holds text. */
class SearchBarTextWatcher extends SearchTextWatcher {

    SearchBarTextWatcher(SearchResultsActivity activity) {
        super(activity.cancelButton);
    }
}
