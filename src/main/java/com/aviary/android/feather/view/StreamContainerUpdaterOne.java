/*
 * Forwards each frame of a ValueAnimator to
 * StreamFrameLayoutImagesContainer.onFirstAnimationUpdate on the container passed to create, so
 * that method can serve as an update listener.
 */
package com.aviary.android.feather.view;

import android.animation.ValueAnimator;

final class StreamContainerUpdaterOne implements ValueAnimator.AnimatorUpdateListener {
    private final StreamFrameLayoutImagesContainer container;

    private StreamContainerUpdaterOne(StreamFrameLayoutImagesContainer container) {
        this.container = container;
    }

    public static ValueAnimator.AnimatorUpdateListener create(StreamFrameLayoutImagesContainer container) {
        return new StreamContainerUpdaterOne(container);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        container.onFirstAnimationUpdate(animation);
    }
}
