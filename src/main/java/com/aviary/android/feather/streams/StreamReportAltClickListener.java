/*
 * Click listener that sends taps to the report activity's onCloseClicked, passing the tapped view
 * through unchanged.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class StreamReportAltClickListener implements View.OnClickListener {
    private final StreamReportActivity activity;

    private StreamReportAltClickListener(StreamReportActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the interface type so callers depend only on View.OnClickListener.
     */
    public static View.OnClickListener create(StreamReportActivity activity) {
        return new StreamReportAltClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCloseClicked(view);
    }
}
