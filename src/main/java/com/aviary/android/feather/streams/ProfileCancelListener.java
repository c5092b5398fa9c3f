/*
 * Wraps UpdatePublicProfileActivity as a dialog OnCancelListener: cancelling the dialog passes the
 * dialog interface on to onChooserDismissed. The constructor is private, so create is the only way
 * to get one.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;

final class ProfileCancelListener implements DialogInterface.OnCancelListener {
    private final UpdatePublicProfileActivity activity;

    private ProfileCancelListener(final UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnCancelListener create(final UpdatePublicProfileActivity activity) {
        return new ProfileCancelListener(activity);
    }

    @Override
    public void onCancel(final DialogInterface anInterface) {
        activity.onChooserDismissed(anInterface);
    }
}
