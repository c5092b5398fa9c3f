/*
 * RxJava Action1 for a failed like request. It passes StreamFragment's like-error handler the
 * project, flag, position and timestamp captured at creation, plus the Throwable.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Action1;

final class ProjectErrorHandler implements Action1 {
    private final StreamFragment fragment;
    private final Stream.Project project;
    private final boolean flag;
    /**
     * This is the position recorded at creation; it is not worked out again when the error
     * arrives.
     */
    private final int position;
    /**
     * Passed through unchanged; no arithmetic is done on it here.
     */
    private final long timestamp;

    private ProjectErrorHandler(final StreamFragment fragment, final Stream.Project project, final boolean flag, final int position, final long timestamp) {
        this.fragment = fragment;
        this.project = project;
        this.flag = flag;
        this.position = position;
        this.timestamp = timestamp;
    }

    public static Action1 create(final StreamFragment fragment, final Stream.Project project, final boolean flag, final int position, final long timestamp) {
        return new ProjectErrorHandler(fragment, project, flag, position, timestamp);
    }

    @Override
    public void call(final Object t) {
        // A value that is not a Throwable throws ClassCastException before the handler runs.
        fragment.onLikeError(project, flag, position, timestamp, (Throwable)t);
    }
}
