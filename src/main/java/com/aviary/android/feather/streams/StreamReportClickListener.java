/*
 * Click listener that sends taps to the report activity's onSubmitClicked, passing the tapped view
 * through unchanged.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class StreamReportClickListener implements View.OnClickListener {
    private final StreamReportActivity activity;

    private StreamReportClickListener(StreamReportActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new listener bound to the given activity.
     */
    public static View.OnClickListener create(StreamReportActivity activity) {
        return new StreamReportClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onSubmitClicked(view);
    }
}
