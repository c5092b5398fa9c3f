/*
 * RxJava Action1 that completes a title confirmation. Each emitted Integer goes to StreamFragment
 * together with the dialog, project, text field and timestamp captured when this consumer was
 * made.
 */
package com.aviary.android.feather.streams;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Action1;

/**
 * These five captured values tie one consumer to a single dialog and project, so a new one is
 * built for each title dialog.
 */
final class FragmentDialogProjectTextConsumer implements Action1 {

    private final StreamFragment fragment;
    private final AlertDialog dialog;
    private final Stream.Project project;
    /**
     * The EditText itself is passed rather than its text, so the fragment reads the field's
     * contents when the Integer arrives, not when this consumer was made.
     */
    private final EditText text;
    private final long timestamp;

    private FragmentDialogProjectTextConsumer(final StreamFragment fragment, final AlertDialog dialog, final Stream.Project project, final EditText text, final long timestamp) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.project = project;
        this.text = text;
        this.timestamp = timestamp;
    }

    public static Action1 create(final StreamFragment fragment, final AlertDialog dialog, final Stream.Project project, final EditText text, final long timestamp) {
        return new FragmentDialogProjectTextConsumer(fragment, dialog, project, text, timestamp);
    }

    @Override
    public void call(final Object t) {
        // The emitted Integer goes last; null passes the cast, and non-Integer values throw
        // ClassCastException.
        fragment.onTitleConfirmed(dialog, project, text, timestamp, (Integer)t);
    }
}
