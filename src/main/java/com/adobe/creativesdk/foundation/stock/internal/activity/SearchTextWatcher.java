package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the home screen's clear button while the search bar holds text. */
class SearchTextWatcher implements TextWatcher {

    private final StartUpActivity activity;

    SearchTextWatcher(StartUpActivity activity) {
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
        activity.cancelView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
