/*
 * Passes a tapped share target's intent and resolve info unchanged to the chooser activity's
 * onTargetSelected.
 */
package ch.tutti.android.bottomsheet;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Hands a tapped share target to the chooser activity.
 */
class ResolverItemListener implements ResolverAdapter.OnItemClickListener {
    private final BottomSheetChooserActivity activity;

    ResolverItemListener(BottomSheetChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Intent intent, ResolveInfo info) {
        activity.onTargetSelected(intent, info);
    }
}
