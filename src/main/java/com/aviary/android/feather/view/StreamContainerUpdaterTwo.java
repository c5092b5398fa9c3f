/*
 * Forwards each frame of a ValueAnimator to
 * StreamFrameLayoutImagesContainer.onSecondAnimationUpdate on the container passed to create, so
 * that method can serve as an update listener.
 */
package com.aviary.android.feather.view;

import android.animation.ValueAnimator;

final class StreamContainerUpdaterTwo implements ValueAnimator.AnimatorUpdateListener {
    private final StreamFrameLayoutImagesContainer container;

    private StreamContainerUpdaterTwo(StreamFrameLayoutImagesContainer container) {
        this.container = container;
    }

    public static ValueAnimator.AnimatorUpdateListener create(StreamFrameLayoutImagesContainer container) {
        return new StreamContainerUpdaterTwo(container);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        container.onSecondAnimationUpdate(animation);
    }
}
