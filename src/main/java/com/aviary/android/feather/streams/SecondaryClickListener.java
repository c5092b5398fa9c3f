/*
 * Dialog button listener that hands both the dialog and the clicked button index straight to the
 * activity's onCameraChosen. All handling of the choice therefore stays in the activity, and
 * create binds which activity receives it.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;

final class SecondaryClickListener implements DialogInterface.OnClickListener {
    private final UpdatePublicProfileActivity activity;

    public static DialogInterface.OnClickListener create(UpdatePublicProfileActivity activity) {
        return new SecondaryClickListener(activity);
    }

    private SecondaryClickListener(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onCameraChosen(dialog, which);
    }
}
