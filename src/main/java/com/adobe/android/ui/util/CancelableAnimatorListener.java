package com.adobe.android.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that remembers whether its animation was cancelled, so that onAnimationEnd
 * can tell a finished run from a cancelled one.
 */
public abstract class CancelableAnimatorListener extends AnimatorListenerAdapter {
    private boolean cancelled;

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
