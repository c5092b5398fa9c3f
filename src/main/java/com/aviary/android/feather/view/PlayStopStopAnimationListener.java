/*
 * Adapts PlayStopImageButton._lambda$animateToStop$0 to a ValueAnimator update listener. Each
 * animation frame passes the animator to that method on the button given to create.
 */
package com.aviary.android.feather.view;

import android.animation.ValueAnimator;

final class PlayStopStopAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final PlayStopImageButton button;

    private PlayStopStopAnimationListener(PlayStopImageButton button) {
        this.button = button;
    }

    public static ValueAnimator.AnimatorUpdateListener create(PlayStopImageButton button) {
        return new PlayStopStopAnimationListener(button);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        button._lambda$animateToStop$0(animation);
    }
}
