/*
 * Click handler that closes the activity it is given with RESULT_CANCELED.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * Cancels the deletion: the screen closes with RESULT_CANCELED.
 */
class CancelClickListener implements View.OnClickListener {
    private final Activity activity;

    CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The code is set before finish, so the result handed back to the caller is
        // RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
