/*
 * Passes each value to setProgressVisible, showing or hiding the progress view.
 */
package com.aviary.android.feather;

final class ProgressVisibilityListener implements rx.b.b {

    private final StreamsActivity activity;

    private ProgressVisibilityListener ( StreamsActivity activity ) {
        this.activity = activity;
    }

    public static rx.b.b create(StreamsActivity activity) {
        return new ProgressVisibilityListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        // The value is unboxed from Boolean, so null throws NullPointerException.
        activity.setProgressVisible((boolean)value);
    }
}
