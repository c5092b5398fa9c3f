package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the results screen's clear button while the search bar holds text. */
class SearchBarTextWatcher implements TextWatcher {

    private final SearchResultsActivity activity;

    SearchBarTextWatcher(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.cancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
