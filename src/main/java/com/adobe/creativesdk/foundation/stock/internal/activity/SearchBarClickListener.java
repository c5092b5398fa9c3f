package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.view.View;
import android.widget.EditText;

/** A tap on a stock screen's search bar shows its cursor again for editing. */
class SearchBarClickListener implements View.OnClickListener {

    private final EditText searchBar;

    SearchBarClickListener(StartUpActivity activity) {
        searchBar = activity.searchBar;
    }

    SearchBarClickListener(SearchResultsActivity activity) {
        searchBar = activity.searchBar;
    }

    @Override
    public void onClick(View view) {
        searchBar.setCursorVisible(true);
    }
}
