/*
 * Handles the results screen's keyboard action: it hides the keyboard, runs the search for the
 * trimmed text and redraws the grid.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;

/** The keyboard's search (or enter) key on the results screen runs the search for the new term. */
class SearchBarEditorActionListener implements TextView.OnEditorActionListener {

    private final SearchResultsActivity activity;

    SearchBarEditorActionListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Accepts the search or done action, or an enter key event; event is null for plain editor
        // actions, hence the null check before reading its key code.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtils.hideKeyboard(activity, activity.searchBar);
            activity.performSearch(view.getText().toString().trim());
            // The grid is redrawn right after performSearch has taken the new term.
            activity.resultsRecyclerView.getAdapter().notifyDataSetChanged();
            return true;
        }
        // Other actions return false so the text view keeps its default handling for them.
        return false;
    }
}
