/*
 * Forwards each value, cast to AppIndexingEvent, to the StreamsActivity's onAppIndexingEvent; the
 * listener holds the activity strongly for as long as it is subscribed.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.rx.events.AppIndexingEvent;

final class AppIndexingListener implements rx.b.b {

    private final StreamsActivity activity;

    private AppIndexingListener ( StreamsActivity activity ) {
        this.activity = activity;
    }

    public static rx.b.b create(StreamsActivity activity) {
        return new AppIndexingListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.onAppIndexingEvent((AppIndexingEvent)value);
    }
}
