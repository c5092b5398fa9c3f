/*
 * RxJava Action1 for a successful like request. StreamFragment's like-success handler gets the
 * project, flag and position captured at creation, with the Void result. Unlike
 * ProjectErrorHandler, no timestamp is passed.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Action1;

final class ProjectVoidHandler implements  Action1 {
    private final StreamFragment fragment;
    private final Stream.Project project;
    private final boolean flag;
    /**
     * This is the position recorded when the request was made; it is not recomputed here.
     */
    private final int position;

    private ProjectVoidHandler(final StreamFragment fragment, final Stream.Project project, final boolean flag, final int position) {
        this.fragment = fragment;
        this.project = project;
        this.flag = flag;
        this.position = position;
    }

    public static Action1 create(final StreamFragment fragment, final Stream.Project project, final boolean flag, final int position) {
        return new ProjectVoidHandler(fragment, project, flag, position);
    }

    @Override
    public void call(final Object t) {
        // Only null is a valid Void, so any non-null emission throws ClassCastException.
        fragment.onLikeSuccess(project, flag, position, (Void)t);
    }
}
