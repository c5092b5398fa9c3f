/*
 * Dialog button listener that confirms a recipe export. It passes the fragment the ProjectArchive
 * chosen when the listener was built, plus the clicked dialog and button.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;

final class FragmentDialogOptionListener implements DialogInterface.OnClickListener {

    private final StreamFragment fragment;
    /**
     * Fixed at creation, so each dialog that offers a different archive needs its own listener
     * instance.
     */
    private final com.adobe.creativesdk.aviary_streams.project.ProjectArchive option;

    private FragmentDialogOptionListener(final StreamFragment fragment, final com.adobe.creativesdk.aviary_streams.project.ProjectArchive option) {
        this.fragment = fragment;
        this.option = option;
    }

    public static DialogInterface.OnClickListener create(final StreamFragment fragment, final com.adobe.creativesdk.aviary_streams.project.ProjectArchive option) {
        return new FragmentDialogOptionListener(fragment, option);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The argument order differs from the interface: the captured archive comes first, then
        // the dialog and which as received.
        fragment.onRecipeExportConfirmed(option, dialog, which);
    }
}
