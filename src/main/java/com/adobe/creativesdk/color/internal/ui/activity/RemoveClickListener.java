/*
 * Click handler that closes the activity it is given with RESULT_OK, with no data attached.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * Confirms the deletion: the screen closes with RESULT_OK.
 */
class RemoveClickListener implements View.OnClickListener {
    private final Activity activity;

    RemoveClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
