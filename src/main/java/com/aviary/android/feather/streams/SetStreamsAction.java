/*
 * Bridges an RxJava Action1 to the activity: each emitted value is cast to a raw List and passed
 * to logList. Instances come only through create.
 */
package com.aviary.android.feather.streams;

import java.util.List;

import rx.functions.Action1;

final class SetStreamsAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new SetStreamsAction(activity);
    }

    private SetStreamsAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        activity.logList((List) value);
    }
}
