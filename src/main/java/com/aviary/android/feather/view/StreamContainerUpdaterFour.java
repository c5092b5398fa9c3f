/*
 * Forwards each frame of a ValueAnimator to
 * StreamFrameLayoutImagesContainer.onFourthAnimationUpdate on the container passed to create, so
 * that method can serve as an update listener.
 */
package com.aviary.android.feather.view;

import android.animation.ValueAnimator;

final class StreamContainerUpdaterFour implements ValueAnimator.AnimatorUpdateListener {
    private final StreamFrameLayoutImagesContainer container;

    private StreamContainerUpdaterFour(StreamFrameLayoutImagesContainer container) {
        this.container = container;
    }

    public static ValueAnimator.AnimatorUpdateListener create(StreamFrameLayoutImagesContainer container) {
        return new StreamContainerUpdaterFour(container);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        container.onFourthAnimationUpdate(animation);
    }
}
