/*
 * Dialog button listener that hands both the dialog and the clicked button index straight to the
 * activity's onGalleryChosen. All handling of the choice therefore stays in the activity, and
 * create binds which activity receives it.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;

final class PrimaryClickListener implements DialogInterface.OnClickListener {
    private final UpdatePublicProfileActivity activity;

    public static DialogInterface.OnClickListener create(UpdatePublicProfileActivity activity) {
        return new PrimaryClickListener(activity);
    }

    private PrimaryClickListener(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onGalleryChosen(dialog, which);
    }
}
