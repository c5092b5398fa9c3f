/*
 * Handles only the Done action of the edit-info name field; for any other action id it returns
 * false, which leaves the field's default editor handling in place.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;

/** Done on the keyboard of the name field puts the keyboard away. */
class AssetNameEditorActionListener implements TextView.OnEditorActionListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;
    private final EditText nameView;

    AssetNameEditorActionListener(GatherLibraryElementEditInfoCommonActivity activity, EditText nameView) {
        this.activity = activity;
        this.nameView = nameView;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(activity, nameView);
            // True marks Done as consumed, so the TextView skips its own default handling for that
            // action.
            return true;
        }
        return false;
    }
}
