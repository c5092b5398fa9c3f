/*
 * Rx error callback that passes the failure, together with the progress dialog bound at creation,
 * to the activity's onReportFailed.
 */
package com.aviary.android.feather.streams;

import android.app.ProgressDialog;

import rx.functions.Action1;

final class ReportErrorAction implements Action1 {
    private final StreamReportActivity activity;
    private final ProgressDialog dialog;

    private ReportErrorAction(StreamReportActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static Action1 create(StreamReportActivity activity, ProgressDialog dialog) {
        return new ReportErrorAction(activity, dialog);
    }

    @Override
    public void call(Object value) {
        // The same dialog instance given to create is handed back each time; a non-null value that
        // is not a Throwable makes this cast throw ClassCastException.
        this.activity.onReportFailed(this.dialog, (Throwable) value);
    }
}
