package com.aviary.android.feather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;

/**
 * Three dots that grow and shrink in turn while something loads. show() waits a moment before
 * the dots appear, so that short loads show nothing; showNow() and hideNow() act at once.
 */
public class ExpandingDotProgressBar extends View {
    private static final int DOTS = 3;
    private static final long SHOW_DELAY = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable delayedShow = ExpandingDotFirstRunnable.create(this);
    private final Runnable delayedHide = ExpandingDotSecondRunnable.create(this);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, DOTS);
    private float phase;

    public ExpandingDotProgressBar(Context context) {
        this(context, null);
    }

    public ExpandingDotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(TintHelper.getColorFromAttr(context, R.attr.colorAccent));
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (Float) animation.getAnimatedValue();
            invalidate();
        });
        setVisibility(INVISIBLE);
    }

    public void setDotsColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        removeCallbacks(delayedHide);
        postDelayed(delayedShow, SHOW_DELAY);
    }

    /** Shows the dots after the given delay in milliseconds. */
    public void show(int delay) {
        removeCallbacks(delayedHide);
        postDelayed(delayedShow, delay);
    }

    public void showNow() {
        removeCallbacks(delayedShow);
        removeCallbacks(delayedHide);
        _lambda$new$0();
    }

    public void hideNow() {
        removeCallbacks(delayedShow);
        removeCallbacks(delayedHide);
        _lambda$new$1();
    }

    /** Hides the dots and starts the next animation from the first dot. */
    public void reset() {
        hideNow();
        phase = 0;
    }

    /** Shows the dots and starts their animation. */
    void _lambda$new$0() {
        setVisibility(VISIBLE);
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /** Hides the dots and stops their animation. */
    void _lambda$new$1() {
        animator.cancel();
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        hideNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / (float) DOTS;
        float maxRadius = Math.min(cell, height) / 2f;
        for (int i = 0; i < DOTS; i++) {
            float distance = Math.abs(phase - i - 0.5f);
            float scale = Math.max(0.3f, 1f - Math.min(distance, DOTS - distance));
            canvas.drawCircle(getPaddingLeft() + cell * (i + 0.5f), getPaddingTop() + height / 2f, maxRadius * scale, paint);
        }
    }
}
