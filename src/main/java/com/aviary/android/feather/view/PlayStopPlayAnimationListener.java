/*
 * Adapts PlayStopImageButton._lambda$animateToPlay$1 to a ValueAnimator update listener. Each
 * animation frame passes the animator to that method on the button given to create.
 */
package com.aviary.android.feather.view;

import android.animation.ValueAnimator;

final class PlayStopPlayAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final PlayStopImageButton button;

    private PlayStopPlayAnimationListener(PlayStopImageButton button) {
        this.button = button;
    }

    public static ValueAnimator.AnimatorUpdateListener create(PlayStopImageButton button) {
        return new PlayStopPlayAnimationListener(button);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        button._lambda$animateToPlay$1(animation);
    }
}
