/*
 * Forwards each value, cast to AppIndexingEvent, to the StreamsActivity's onAppIndexingEvent; the
 * listener holds the activity strongly for as long as it is subscribed.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

import com.aviary.android.feather.rx.events.AppIndexingEvent;

final class AppIndexingListener implements Action1 {

    private final StreamsActivity activity;

    private AppIndexingListener ( StreamsActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(StreamsActivity activity) {
        return new AppIndexingListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.onAppIndexingEvent((AppIndexingEvent)value);
    }
}
