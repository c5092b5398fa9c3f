/*
 * Passes each value to setProgressVisible, showing or hiding the progress view.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ProgressVisibilityListener implements Action1 {

    private final StreamsActivity activity;

    private ProgressVisibilityListener ( StreamsActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(StreamsActivity activity) {
        return new ProgressVisibilityListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        // The value is unboxed from Boolean, so null throws NullPointerException.
        activity.setProgressVisible((boolean)value);
    }
}
