package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.view.View;

/** While the results screen's search bar has focus its cursor and, with text, its clear button show. */
class SearchBarFocusListener implements View.OnFocusChangeListener {

    private final SearchResultsActivity activity;

    SearchBarFocusListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        activity.searchBar.setCursorVisible(hasFocus);
        boolean clearable = hasFocus && activity.searchBar.getText().length() > 0;
        activity.cancelButton.setVisibility(clearable ? View.VISIBLE : View.INVISIBLE);
    }
}
