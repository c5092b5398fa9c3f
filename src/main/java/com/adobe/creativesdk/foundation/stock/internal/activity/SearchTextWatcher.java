package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows a search bar's clear button while the bar holds text (the home screen's by default). */
class SearchTextWatcher implements TextWatcher {

    private final View clearButton;

    SearchTextWatcher(StartUpActivity activity) {
        this(activity.cancelView);
    }

    SearchTextWatcher(View clearButton) {
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
