/*
 * Error-side callback from bindBillingManager that casts each value to Throwable and passes it to
 * onBillingError, which is ignored once the activity is finishing or destroyed.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class BillingErrorListener implements Action1 {

    private final ToolbarActivity activity;

    private BillingErrorListener ( ToolbarActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(ToolbarActivity activity) {
        return new BillingErrorListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.onBillingError((Throwable)value);
    }
}
