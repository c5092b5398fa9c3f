/*
 * Forwards each value, cast to DialogEvent, to onShowSnackbar, which shows the snackbar only when
 * the activity is not finishing and has a coordinator layout.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

import com.aviary.android.feather.rx.events.DialogEvent;

final class SnackbarEventListener implements Action1 {

    private final StreamsActivity activity;

    private SnackbarEventListener ( StreamsActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(StreamsActivity activity) {
        return new SnackbarEventListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.onShowSnackbar((DialogEvent)value);
    }
}
