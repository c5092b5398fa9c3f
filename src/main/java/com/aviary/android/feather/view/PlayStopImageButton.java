/*
 * Moves a PlayDrawable's morphing progress from 0 (play) to 1 (stop) and back, with one 300 ms
 * animator at a time. Each new animation cancels the running one and starts from the drawable's
 * current progress, so a reversal midway continues from the shape the icon has at that moment.
 */
package com.aviary.android.feather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;
import com.aviary.android.feather.graphics.PlayDrawable;

/**
 * A round button whose icon morphs between play and stop.
 */
public class PlayStopImageButton extends AppCompatImageButton {
    private static final long DURATION = 300;

    private final PlayDrawable drawable;
    private ValueAnimator animator;

    public PlayStopImageButton(Context context) {
        this(context, null);
    }

    public PlayStopImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int accent = TintHelper.getColorFromAttr(context, R.attr.colorAccent);
        drawable = new PlayDrawable(Color.WHITE, accent, accent);
        drawable.setAnimateColors(true);
        setImageDrawable(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon takes the shorter side of the padded area: a 120 x 100 view with 10 px padding
        // on every side gives min(100, 80) = 80. Nothing is set when the padding leaves no room.
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        if (size > 0) {
            drawable.setSize(size);
        }
    }

    public void animateToPlay() {
        animate(drawable.getMorphingProgress(), 0f).addUpdateListener(PlayStopPlayAnimationListener.create(this));
        // animate stores the new animator in the field, so this starts the one just configured.
        animator.start();
    }

    public void animateToStop() {
        animate(drawable.getMorphingProgress(), 1f).addUpdateListener(PlayStopStopAnimationListener.create(this));
        animator.start();
    }

    /**
     * Jumps to play without animating, and first cancels any running morph so that it cannot
     * overwrite this state.
     */
    public void setStatePlay() {
        if (animator != null) {
            animator.cancel();
        }
        drawable.setToPlay();
        invalidate();
    }

    private ValueAnimator animate(float from, float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        return animator;
    }

    /**
     * Follows the animation on every frame; the drawable switches to its final draw state only
     * when the fraction reaches 1, so a cancelled animation leaves that state unchanged.
     */
    void _lambda$animateToPlay$1(ValueAnimator animation) {
        drawable.setMorphingProgress((Float) animation.getAnimatedValue());
        if (animation.getAnimatedFraction() == 1f) {
            drawable.setDrawState(PlayDrawable.STATE_PLAY);
        }
        invalidate();
    }

    void _lambda$animateToStop$0(ValueAnimator animation) {
        drawable.setMorphingProgress((Float) animation.getAnimatedValue());
        if (animation.getAnimatedFraction() == 1f) {
            drawable.setDrawState(PlayDrawable.STATE_STOP);
        }
        invalidate();
    }
}
