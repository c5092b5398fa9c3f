/*
 * Adapts an Rx callback to ToolbarActivity: each value is cast to Throwable and handed to
 * printAndReportError, which reports it on the auth-result stream.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ErrorListener implements Action1 {

    private final ToolbarActivity activity;

    private ErrorListener ( ToolbarActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(ToolbarActivity activity) {
        return new ErrorListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        // A value that is not a Throwable throws ClassCastException here.
        activity.printAndReportError((Throwable)value);
    }
}
