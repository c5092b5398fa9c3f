/*
 * Click handler for EditNameActivity's Done button: it returns the edited name to the caller
 * through the result Intent.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.adobe.creativesdk.color.internal.enums.EditNameBundleKeys;
import com.adobe.creativesdk.color.internal.util.BundleWrapper;

/**
 * Done: the screen closes with RESULT_OK and the trimmed name under CURRENT_NAME.
 */
class EditClickListener implements View.OnClickListener {
    private final EditNameActivity activity;

    EditClickListener(EditNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BundleWrapper<EditNameBundleKeys> result = new BundleWrapper<>();
        // Trimmed, so "  Blue " comes back as "Blue"; NameTextWatcher enables Done only while this
        // trimmed text is not empty.
        result.put(EditNameBundleKeys.CURRENT_NAME, activity.textField.getText().toString().trim());
        // The bundle's entries become the Intent's extras, and the caller reads them back with the
        // same enum key.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(result.toBundle()));
        activity.finish();
    }
}
