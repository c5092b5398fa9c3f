/*
 * Click listener that sends taps to the tutorial fragment's onSkipClicked with the tapped view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class TutorialAltClickListener implements View.OnClickListener {
    private final TutorialFragment fragment;

    private TutorialAltClickListener(TutorialFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call makes a new listener bound to the given fragment.
     */
    public static View.OnClickListener create(TutorialFragment fragment) {
        return new TutorialAltClickListener( fragment );
    }

    @Override
    public void onClick(View view) {
        this.fragment.onSkipClicked( view );
    }
}
