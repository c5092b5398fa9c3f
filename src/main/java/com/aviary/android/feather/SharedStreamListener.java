/*
 * Casts each value to a SharedStreamRequest and passes it to openSharedStream, which opens
 * StreamsActivity with the stream animations unless the activity is finishing.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

import com.adobe.creativesdk.aviary_streams.StreamsUtils;

final class SharedStreamListener implements Action1 {

    private final StreamsActivity activity;

    private SharedStreamListener ( StreamsActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(StreamsActivity activity) {
        return new SharedStreamListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.openSharedStream((StreamsUtils.SharedStreamRequest)value);
    }
}
