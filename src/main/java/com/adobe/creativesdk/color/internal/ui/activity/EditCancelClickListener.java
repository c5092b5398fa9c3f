/*
 * Click handler for EditNameActivity's Cancel button: it closes that screen with RESULT_CANCELED
 * and no data.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * Cancel: the screen closes with RESULT_CANCELED.
 */
class EditCancelClickListener implements View.OnClickListener {
    private final EditNameActivity activity;

    EditCancelClickListener(EditNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No Intent is passed, so the caller gets no name back.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
