/*
 * RxJava Action1 that reports a finished publish-status change. It passes StreamFragment the
 * project and boolean flag captured at creation, plus the Void signal.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Action1;

final class FragmentProjectFlagConsumer implements Action1 {
    private final StreamFragment fragment;
    private final Stream.Project project;
    /**
     * Fixed when the consumer is built, so a request for the other flag value needs a separate
     * instance.
     */
    private final boolean flag;

    private FragmentProjectFlagConsumer(final StreamFragment fragment, final Stream.Project project, final boolean flag) {
        this.fragment = fragment;
        this.project = project;
        this.flag = flag;
    }

    public static Action1 create(final StreamFragment fragment, final Stream.Project project, final boolean flag) {
        return new FragmentProjectFlagConsumer(fragment, project, flag);
    }

    @Override
    public void call(final Object t) {
        // Only null is a valid Void, so the fragment always gets null; a non-null emission throws
        // ClassCastException.
        fragment.onPublishStatusChanged(project, flag, (Void) t);
    }
}
