package com.adobe.creativesdk.aviary.transition;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveals centred on a view.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class RevealTransition {
    private RevealTransition() {
    }

    /** @return a reveal of the view from its centre, between the two radii */
    public static Animator createAnimator(View view, float startRadius, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2, startRadius, endRadius);
    }

    /** @return the radius of the circle from the view's centre that covers the whole view */
    public static float calculateMaxRadius(View view) {
        return (float) Math.hypot(view.getWidth() / 2f, view.getHeight() / 2f);
    }
}
