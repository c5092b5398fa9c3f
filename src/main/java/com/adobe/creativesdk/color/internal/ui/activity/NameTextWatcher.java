/*
 * Keeps EditNameActivity's Done button in step with the name field. It reads textField and
 * doneButton, so both must be set before it is built.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Done is enabled only while the name is not blank.
 */
class NameTextWatcher implements TextWatcher {
    private final EditNameActivity activity;

    NameTextWatcher(EditNameActivity activity) {
        this.activity = activity;
        // The initial state is set here because afterTextChanged runs only on later edits; a
        // prefilled name enables Done at once.
        activity.doneButton.setEnabled(!activity.textField.getText().toString().trim().isEmpty());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        activity.doneButton.setEnabled(!s.toString().trim().isEmpty());
    }
}
