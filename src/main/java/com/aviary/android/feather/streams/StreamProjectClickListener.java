/*
 * Dialog button listener that passes StreamFragment's delete-confirmation handler the
 * Stream.Project captured at creation, plus the dialog and the pressed button.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;

import com.adobe.creativesdk.aviary_streams.model.Stream;

final class StreamProjectClickListener implements DialogInterface.OnClickListener {

    private final StreamFragment fragment;
    /**
     * Bound at creation, so every button on the dialog reports this same project.
     */
    private final Stream.Project project;

    private StreamProjectClickListener(final StreamFragment fragment, final Stream.Project project) {
        this.fragment = fragment;
        this.project = project;
    }

    public static DialogInterface.OnClickListener create(final StreamFragment fragment, final Stream.Project project) {
        return new StreamProjectClickListener(fragment, project);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which is not checked here, so the fragment must tell the confirming button apart from
        // the others.
        fragment.onDeleteConfirmed(project, dialog, which);
    }
}
