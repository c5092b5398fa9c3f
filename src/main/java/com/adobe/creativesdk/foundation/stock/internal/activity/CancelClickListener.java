package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.view.View;

/** The home screen's clear button empties the search bar. */
class CancelClickListener implements View.OnClickListener {

    private final StartUpActivity activity;

    CancelClickListener(StartUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchBar.setText("");
    }
}
