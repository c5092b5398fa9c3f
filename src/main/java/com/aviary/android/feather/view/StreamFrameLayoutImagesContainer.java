/*
 * Plays a like mark over the child images as an AnimatorSet of five chained phases. Four phases
 * scale the mark 0 to 1.2 to 1 to 1.1 to 1, then a fifth fades its alpha from 255 to 0, 800 ms in
 * all. Each update stores its value in a field and invalidates, and dispatchDraw paints the circle
 * from those fields after the children while the set runs.
 */
package com.aviary.android.feather.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;

/**
 * The frame around a stream card's images. showLikeAnimation draws a like burst over them: a
 * round mark that grows, settles, beats once and fades out.
 */
public class StreamFrameLayoutImagesContainer extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimatorSet likeAnimation;
    private float likeScale;
    private int likeAlpha;

    public StreamFrameLayoutImagesContainer(Context context) {
        this(context, null);
    }

    public StreamFrameLayoutImagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(TintHelper.getColorFromAttr(context, R.attr.colorAccent));
    }

    public void showLikeAnimation() {
        // A new like restarts the burst: the running set is cancelled before a fresh one replaces
        // it.
        if (likeAnimation != null) {
            likeAnimation.cancel();
        }
        likeAnimation = new AnimatorSet();
        likeAnimation.playSequentially(
            phase(0f, 1.2f, 200, StreamContainerUpdaterOne.create(this)),
            phase(1.2f, 1f, 100, StreamContainerUpdaterTwo.create(this)),
            phase(1f, 1.1f, 100, StreamContainerUpdaterThree.create(this)),
            phase(1.1f, 1f, 100, StreamContainerUpdaterFour.create(this)),
            phase(255f, 0f, 300, StreamContainerUpdaterFive.create(this)));
        // The fade leaves alpha at 0 (or part way if it was cancelled), so alpha is reset before
        // each run; scale needs no reset because the first phase sets it.
        likeAlpha = 255;
        likeAnimation.start();
    }

    private static ValueAnimator phase(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(listener);
        return animator;
    }

    /** The mark grows past its size. */
    void onFirstAnimationUpdate(ValueAnimator animation) {
        setLikeScale(animation);
    }

    /** The mark settles to its size. */
    void onSecondAnimationUpdate(ValueAnimator animation) {
        setLikeScale(animation);
    }

    /** The mark beats out. */
    void onThirdAnimationUpdate(ValueAnimator animation) {
        setLikeScale(animation);
    }

    /** The mark beats back. */
    void onFourthAnimationUpdate(ValueAnimator animation) {
        setLikeScale(animation);
    }

    /** The mark fades out. */
    void onFifthAnimationUpdate(ValueAnimator animation) {
        // The animated Float is truncated to an int alpha, so 127.9 becomes 127; scale keeps its
        // last value of 1 during the fade.
        likeAlpha = (int) (float) (Float) animation.getAnimatedValue();
        invalidate();
    }

    private void setLikeScale(ValueAnimator animation) {
        likeScale = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (likeAnimation != null && likeAnimation.isRunning() && likeAlpha > 0) {
            paint.setAlpha(likeAlpha);
            // An eighth of the shorter side times the scale: a 400 x 300 frame gives 37.5 px,
            // which grows to 45 px at the 1.2 peak.
            float radius = Math.min(getWidth(), getHeight()) / 8f * likeScale;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
