/*
 * RxJava Action1 that reports a finished title update. It passes StreamFragment the project, the
 * new name and the timestamp captured at creation, with the Void signal.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Action1;

final class FragmentProjectNameConsumer implements Action1 {
    private final StreamFragment fragment;
    private final Stream.Project project;
    /**
     * A fixed string captured at creation and never read again from an input field.
     * FragmentDialogProjectTextConsumer, by contrast, passes a live EditText.
     */
    private final String name;
    private final long timestamp;

    private FragmentProjectNameConsumer(final StreamFragment fragment, final Stream.Project project, final String name, final long timestamp) {
        this.fragment = fragment;
        this.project = project;
        this.name = name;
        this.timestamp = timestamp;
    }

    public static Action1 create(final StreamFragment fragment, final Stream.Project project, final String name, final long timestamp) {
        return new FragmentProjectNameConsumer(fragment, project, name, timestamp);
    }

    @Override
    public void call(final Object t) {
        // Only null passes the Void cast; the captured values are passed through unchanged.
        fragment.onTitleUpdated(project, name, timestamp, (Void)t);
    }
}
