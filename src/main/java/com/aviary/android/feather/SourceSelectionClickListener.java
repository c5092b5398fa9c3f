/*
 * Click listener that holds a SourceSelectionActivity and forwards every clicked view to its
 * onSourceClicked method; the constructor is private, so the create factory is the only way to
 * build one.
 */
package com.aviary.android.feather;

import android.view.View;

final class SourceSelectionClickListener implements View.OnClickListener {
    private final SourceSelectionActivity activity;
    private SourceSelectionClickListener(SourceSelectionActivity activity) {
        this.activity = activity;
    }
    public static View.OnClickListener create(SourceSelectionActivity activity) {
        return new SourceSelectionClickListener(activity);
    }
    @Override
    public void onClick(View view) {
        activity.onSourceClicked(view);
    }
}
