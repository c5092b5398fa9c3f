/*
 * Turns a click on a view into a call to ProfileFragment's edit-profile handler, passing along the
 * clicked view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    private final ProfileFragment presenter;

    private AdClickListener(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and each instance
     * stays bound to one fragment.
     */
    public static View.OnClickListener create(final ProfileFragment presenter) {
        return new AdClickListener(presenter);
    }

    @Override
    public void onClick(final View v) {
        presenter.onEditProfileClicked(v);
    }
}
