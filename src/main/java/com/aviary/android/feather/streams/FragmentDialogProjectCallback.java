/*
 * RxJava Action1 that reports a successful delete. It pairs each Void signal with the dialog and
 * Stream.Project captured at creation and calls StreamFragment's delete-success handler.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Action1;

final class FragmentDialogProjectCallback  implements Action1 {
    private final StreamFragment fragment;
    private final com.adobe.creativesdk.aviary.dialogs.o dialog;
    /**
     * Bound at creation, so every signal this callback gets is reported for this one project; each
     * delete request needs its own instance.
     */
    private final Stream.Project project;

    private FragmentDialogProjectCallback(final StreamFragment fragment, final com.adobe.creativesdk.aviary.dialogs.o dialog, final Stream.Project project) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.project = project;
    }

    public static Action1 create(final StreamFragment fragment, final com.adobe.creativesdk.aviary.dialogs.o dialog, final Stream.Project project) {
        return new FragmentDialogProjectCallback(fragment, dialog, project);
    }

    @Override
    public void call(final Object t) {
        // Only null is a valid Void, so the fragment always gets null here; non-null values throw
        // ClassCastException.
        fragment.onDeleteSuccess(dialog, project, (Void)t);
    }
}
