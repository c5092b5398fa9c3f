/*
 * Click listener that sends taps to the tutorial fragment's onNextClicked with the tapped view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class TutorialClickListener implements View.OnClickListener {
    private final TutorialFragment fragment;

    private TutorialClickListener(TutorialFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call makes a new listener bound to the given fragment.
     */
    public static View.OnClickListener create(TutorialFragment fragment) {
        return new TutorialClickListener( fragment );
    }

    @Override
    public void onClick(View view) {
        this.fragment.onNextClicked( view );
    }
}
