/*
 * Draws a circle outline with a chevron inside that turns through 180 degrees and changes color
 * when expanded, and turns back when collapsed. A single float, mAnimationValue, holds the angle
 * in degrees (0 collapsed, 180 expanded); draw rotates the chevron by it and the animator's
 * listener derives the color from it, so angle and color stay in step. onBoundsChange builds the
 * chevron path, and onStateChange switches the paint alpha between the enabled and disabled
 * levels.
 */
package com.aviary.android.feather.graphics;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;

/**
 * Circled arrow drawable that rotates and changes color when expanded
 */
public class StreamsExpandToolsDrawableA extends Drawable implements ExpandableDrawable {

    private static final String TAG = "ToolsDrawable";

    /**
     * The disabled level is reapplied after each color change, because setting a color also
     * replaces the paint's alpha.
     */
    public static final int ALPHA_DISABLED = 76;
    public static final int ALPHA_ENABLED = 255;

    /**
     * The stroke size and both colors are static and are read once, from the Context given to the
     * first instance; every later instance reuses them.
     */
    private static boolean initialized;

    private static float sStrokeSize;
    private static int sPaintColor;
    private static int sStopColor;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath;
    private boolean mEnabled = true;
    private boolean mExpanded;
    private float mAnimationValue = 0.0f;
    /**
     * Animates mAnimationValue over 200 ms, from wherever it currently is toward 0 or 180.
     */
    private final ValueAnimator mAnimator = new ValueAnimator();

    public StreamsExpandToolsDrawableA(Context context) {
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationValue = (float) animation.getAnimatedValue();
                // Maps the angle to a color fraction; for example, 90 degrees gives 0.5, halfway
                // between the collapsed and expanded colors.
                final float lerp = mAnimationValue / 180f;
                mPaint.setColor((int) new ArgbEvaluator().evaluate(lerp, sPaintColor, sStopColor));
                if (!mEnabled) {
                    mPaint.setAlpha(ALPHA_DISABLED);
                }
                invalidateSelf();
            }
        });

        if (!initialized) {
            sStrokeSize = context.getResources().getDimensionPixelSize(R.dimen.com_adobe_image_app_stream_expand_arrow_stroke_size);
            sPaintColor = ContextCompat.getColor(context, R.color.com_adobe_image_color_dark_lite38);
            sStopColor = TintHelper.getColorFromAttr(context, R.attr.colorAccent);
            initialized = true;
        }

        mPaint.setStrokeWidth(sStrokeSize);
        mPaint.setColor(sPaintColor);
        mPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        if (getBounds().isEmpty()) {
            return;
        }

        final Rect r = getBounds();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(sStrokeSize);

        // The radius is reduced by half the stroke width so that the stroked ring stays within the
        // bounds.
        canvas.drawCircle(
            r.centerX(),
            r.centerY(),
            r.width() / 2 - mPaint.getStrokeWidth() / 2,
            mPaint
        );

        canvas.save();
        canvas.rotate(mAnimationValue, r.centerX(), r.centerY());
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return 96;
    }

    @Override
    public int getIntrinsicWidth() {
        return 96;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Return the expanded state of this drawable
     *
     * @return true if expanded, false otherwise
     */
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        // For a width of 96, compressedSize is 38, x is 29 and y is 38, so the path runs (29,38)
        // to (48,57) to (67,38), a downward chevron centered on x 48.
        int compressedSize = bounds.width() * 10 / 25;
        int x = (bounds.width() - compressedSize) / 2;
        int y = (bounds.width() - compressedSize / 2) / 2;

        mPath.rewind();
        mPath.moveTo(x, y);
        mPath.lineTo(x + compressedSize / 2, y + compressedSize / 2);
        mPath.lineTo(x + compressedSize, y);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The drawable counts as enabled only if state_enabled appears in the array; any other
        // state set, including an empty one, disables it.
        boolean enabled = false;

        int N = state.length;
        for (int i = 0; i < N; ++i) {
            if (state[i] == + android.R.attr.state_enabled) {
                enabled = true;
                break;
            }
        }

        // Returns true only when the enabled flag flips, which is how a Drawable reports that its
        // look changed.
        if (mEnabled != enabled) {
            mEnabled = enabled;
            setAlpha(mEnabled ? ALPHA_ENABLED : ALPHA_DISABLED);
            return true;
        }

        return false;
    }

    @Override
    public void reset() {
        setExpanded(false, false);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Set the expanded state of this drawable
     *
     * @param expanded true if expanded, false otherwise
     * @param animate  true if transition to the expanded state should be animated
     */
    @Override
    public void setExpanded(final boolean expanded, final boolean animate) {
        // Asking for the current state again does nothing, so a running animation is not
        // restarted.
        if (mExpanded != expanded) {
            mExpanded = expanded;

            // Any running animation is cancelled first; an animated change then starts from the
            // current angle, so reversing mid-turn continues from where it stopped.
            mAnimator.cancel();
            if (animate) {
                mAnimator.setFloatValues(mAnimationValue, expanded ? 180f : 0f);
                mAnimator.start();
            } else {
                // The jump sets angle and color together to the end values the animator would
                // reach.
                mAnimationValue = expanded ? 180f : 0f;
                mPaint.setColor(expanded ? sStopColor : sPaintColor);
                if (!mEnabled) {
                    mPaint.setAlpha(ALPHA_DISABLED);
                }
                invalidateSelf();
            }
        }
    }

    @Override
    public void setNumActions(int size) {

    }
}
