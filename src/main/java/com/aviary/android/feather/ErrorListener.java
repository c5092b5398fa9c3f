/*
 * Adapts an Rx callback to ToolbarActivity: each value is cast to Throwable and handed to
 * printAndReportError, which reports it on the auth-result stream.
 */
package com.aviary.android.feather;

final class ErrorListener implements rx.b.b {

    private final ToolbarActivity activity;

    private ErrorListener ( ToolbarActivity activity ) {
        this.activity = activity;
    }

    public static rx.b.b create(ToolbarActivity activity) {
        return new ErrorListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        // A value that is not a Throwable throws ClassCastException here.
        activity.printAndReportError((Throwable)value);
    }
}
