/*
 * Adapts the platform TextWatcher to a TextChangeListener. Only afterTextChanged forwards, passing
 * the watched EditText with the finished text, so one listener can tell several fields apart.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Hands each change of an edit text's text to a TextChangeListener. */
class TextChangeWatcher implements TextWatcher {
    private final EditText editText;
    private final TextChangeListener listener;

    TextChangeWatcher(EditText editText, TextChangeListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    /**
     * The two callbacks before and during an edit are left empty; the listener hears only the
     * settled text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // toString gives an immutable String, so later edits do not change what the listener got.
        listener.onTextChange(editText, s.toString());
    }
}
