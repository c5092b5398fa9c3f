/*
 * Forwards each Long emitted by an Rx stream to the activity's onAutoCloseTimer.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class ReportLongAction implements Action1 {
    private final StreamReportActivity activity;

    private ReportLongAction(StreamReportActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(StreamReportActivity activity) {
        return new ReportLongAction(activity);
    }

    @Override
    public void call(Object value) {
        // Any non-null value that is not a Long makes this cast throw ClassCastException.
        this.activity.onAutoCloseTimer((Long) value);
    }
}
