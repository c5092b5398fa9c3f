/*
 * Dialog button listener for title entry. It hands StreamFragment the project, the EditText
 * holding the typed title and a timestamp captured at creation, followed by the dialog and the
 * pressed button.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;
import android.widget.EditText;

import com.adobe.creativesdk.aviary_streams.model.Stream;

final class FragmentProjectTextClickListener  implements DialogInterface.OnClickListener {
    private final StreamFragment fragment;
    private final Stream.Project project;
    /**
     * The field itself is kept, so the fragment sees whatever the user has typed by the time the
     * button is pressed.
     */
    private final EditText text;
    private final long timestamp;

    private FragmentProjectTextClickListener(final StreamFragment fragment, final Stream.Project project, final EditText text, final long timestamp) {
        this.fragment = fragment;
        this.project = project;
        this.text = text;
        this.timestamp = timestamp;
    }

    public static DialogInterface.OnClickListener create(final StreamFragment fragment, final Stream.Project project, final EditText text, final long timestamp) {
        return new FragmentProjectTextClickListener(fragment, project, text, timestamp);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The captured values come first and the click's dialog and which come last; the button id
        // is not checked here, so the fragment must look at which.
        fragment.onTitleEntered(project, text, timestamp, dialog, which);
    }
}
