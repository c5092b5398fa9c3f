/*
 * The home screen's counterpart of the results screen's editor listener: on the search action, the
 * done action or the enter key, it hides the keyboard and passes the trimmed term to
 * StartUpActivity.startSearch.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;

/** The keyboard's search (or enter) key on the home screen starts the search. */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final StartUpActivity activity;

    SearchEditorActionListener(StartUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtils.hideKeyboard(activity, activity.searchBar);
            // Trimming means "  cats " starts a search for "cats"; an entry of only spaces becomes
            // the empty string, which startSearch receives as is.
            activity.startSearch(view.getText().toString().trim());
            return true;
        }
        // Other actions return false so the text view keeps its default handling for them.
        return false;
    }
}
