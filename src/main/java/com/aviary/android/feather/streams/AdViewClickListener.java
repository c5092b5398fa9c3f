/*
 * Sends a click on a view, with the clicked view, to ProfileFragment's sign-up handler; instances
 * come only from the static factory.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class AdViewClickListener implements View.OnClickListener {
    private final ProfileFragment presenter;

    private AdViewClickListener(final ProfileFragment presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(final ProfileFragment presenter) {
        return new AdViewClickListener(presenter);
    }

    @Override
    public void onClick(final View v) {
        // The clicked view is passed on unchanged; this listener does not look at it.
        presenter.onSignUpClicked(v);
    }
}
