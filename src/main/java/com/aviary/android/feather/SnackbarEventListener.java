/*
 * Forwards each value, cast to DialogEvent, to onShowSnackbar, which shows the snackbar only when
 * the activity is not finishing and has a coordinator layout.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.rx.events.DialogEvent;

final class SnackbarEventListener implements rx.b.b {

    private final StreamsActivity activity;

    private SnackbarEventListener ( StreamsActivity activity ) {
        this.activity = activity;
    }

    public static rx.b.b create(StreamsActivity activity) {
        return new SnackbarEventListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.onShowSnackbar((DialogEvent)value);
    }
}
