package com.aviary.android.feather.graphics;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.adobe.android.common.geom.MathUtils;

/** The drawable that shows the play morphing icon */
public class PlayDrawable extends Drawable {
  /** The constant indicating the playing media state */
  public static final int STATE_PLAY = 0;
  /** The constant indicating the stop media state */
  public static final int STATE_STOP = 1;
  /** The starting angle (in degrees) of the progress arc */
  public static final int ARCH_START_DEG = 270;
  /** Lerp result that indicates to scale to this point */
  public static final float MORPH_PROGRESS_LERP = 0.85f;

  private float mStartY;
  private float mTopSideY;
  private float mTopSideX;
  private float mBottomSideY;
  private float mBottomSideX;
  private float mXOffset;

  private float mLoadingProgress;
  private float mRotation;
  private int mSize;
  private boolean mAnimateColors;

  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint mCircularBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint mLoadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path mPath = new Path();
  private Matrix mScaleMatrix = new Matrix();
  private RectF mScaleRect = new RectF();
  private RectF mCanvasRectF = new RectF();
  /** progress for the morph animation */
  private float morphingProgress;
  /** scale to apply when morphing */
  private float mScale = 1f;
  /** where to start the progress arch */
  private float mArcStart = ARCH_START_DEG;
  /** draw state. one of {@link #STATE_PLAY} or {@link #STATE_STOP} */
  private int mState = STATE_PLAY;
  /** when true, the drawable is showing a loading progress */
  private boolean mShowingProgress = false;
  /** circle outline */
  private float mCircleInset;
  /** the color for the progress arch while loading */
  private int mProgressColor = Color.LTGRAY;
  /** the color for the play icon */
  private final int mPlayColor;
  /** the color for the stop icon */
  private final int mStopColor;
  private final Rect clipBounds = new Rect();

  /**
   * Instantiates a new play drawable.
   *
   * @param pPlayColor     color for the play state
   * @param pStopColor     color for the stop state
   * @param pProgressColor the color for the progress arch
   */
  public PlayDrawable(final int pPlayColor, final int pStopColor, final int pProgressColor) {
    this(10, pPlayColor, pStopColor, pProgressColor);
  }

  /**
   * Instantiates a new play drawable.
   *
   * @param pSize          Side size for this drawable
   * @param pPlayColor     color for the play/play state
   * @param pStopColor     color for the stop/pause state
   * @param pProgressColor The color for the progress arch
   */
  public PlayDrawable(final int pSize, final int pPlayColor, final int pStopColor, final int pProgressColor) {
    mPlayColor = pPlayColor;
    mStopColor = pStopColor;
    mProgressColor = pProgressColor;

    setPaint();
    updateSize(pSize);
  }

  private void setPaint() {
    mPaint.setColor(mPlayColor);
    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStrokeJoin(Paint.Join.ROUND);

    mCircularBorderPaint.setColor(mPlayColor);
    mCircularBorderPaint.setStyle(Paint.Style.STROKE);
    mCircularBorderPaint.setStrokeCap(Paint.Cap.ROUND);
    mCircularBorderPaint.setStrokeJoin(Paint.Join.ROUND);
    mCircularBorderPaint.setDither(true);

    mLoadingPaint.setStyle(Paint.Style.STROKE);
    mLoadingPaint.setStrokeJoin(Paint.Join.ROUND);
    mLoadingPaint.setStrokeCap(Paint.Cap.BUTT);
    mLoadingPaint.setDither(true);
    mLoadingPaint.setColor(mProgressColor);
  }

  /**
   * Compute the position of the three Play/Stop sides
   */
  private void setSides() {
    mStartY = 0;

    mBottomSideY = mSize / 2;
    mTopSideY = mSize / 2;

    mBottomSideX = (float) Math.sqrt(Math.pow(mSize, 2) - Math.pow(mSize / 2, 2) + Math.pow((mSize / 2), 2));
    mTopSideX = mBottomSideX;
    mXOffset = mSize / 5;
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.getClipBounds(clipBounds);

    mPath.rewind();
    mPath.moveTo(mXOffset, mStartY);
    mPath.lineTo(mXOffset, mSize);
    mPath.lineTo(mBottomSideX, mBottomSideY);
    if (morphingProgress > 0) {
      mPath.lineTo(mTopSideX, mTopSideY);
    }
    mPath.lineTo(mXOffset, mStartY);
    mPath.close();

    if (morphingProgress > 0) {
      mPath.computeBounds(mScaleRect, true);
      mScaleMatrix.setScale(mScale, mScale, mScaleRect.centerX(), mScaleRect.centerY());
      mPath.transform(mScaleMatrix);
    }

    canvas.save();

    if (morphingProgress > 0) {
      // only rotate while transforming to stop state
      canvas.rotate(mRotation, clipBounds.centerX(), clipBounds.centerY());
    }

    canvas.drawCircle(clipBounds.centerX(), clipBounds.centerY(), (canvas.getWidth() / 2) - mCircleInset, mCircularBorderPaint);

    if (mShowingProgress) {
      if (mCanvasRectF.isEmpty()) {
        mCanvasRectF.set(clipBounds.left + mCircleInset, clipBounds.top + mCircleInset, clipBounds.right - mCircleInset,
          clipBounds.bottom - mCircleInset);
      }
      final float progress = 360 * mLoadingProgress;
      canvas.drawArc(mCanvasRectF, mArcStart, -(int) progress, false, mLoadingPaint);
    }
    canvas.drawPath(mPath, mPaint);
    canvas.restore();
  }

  /**
   * Return the current state.
   *
   * @return one of {@link #STATE_PLAY} or {@link #STATE_STOP}
   */
  public int getDrawState() {
    return mState;
  }

  @Override
  public int getIntrinsicHeight() {
    return mSize;
  }

  @Override
  public int getIntrinsicWidth() {
    return mSize;
  }

  public float getMorphingProgress() {
    return morphingProgress;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  /**
   * Return the size of this drawable.
   *
   * @return the size
   */
  public int getSize() {
    return mSize;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    updateSize(bounds.width());
  }

  @Override
  public void setAlpha(int alpha) {
    if (alpha != mPaint.getAlpha()) {
      mPaint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  /**
   * Set to true to enable color animation between the play and stop states.
   *
   * @param state true to animate colors, false otherwise
   */
  public void setAnimateColors(final boolean state) {
    mAnimateColors = state;
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    mPaint.setColorFilter(cf);
    invalidateSelf();
  }

  /**
   * Sets the current draw state. Will not trigger a redraw.
   *
   * @param state one of {@link #STATE_PLAY} or {@link #STATE_STOP}
   */
  public void setDrawState(final int state) {
    mState = state;
  }

  /**
   * Sets the loading progress shown by the progress arch and advances
   * the start angle of the arch.
   *
   * @param pProgress float between 0 and 1
   */
  public void setLoadingProgress(final float pProgress) {
    final float progressDelta = Math.abs(mLoadingProgress - pProgress);
    mLoadingProgress = pProgress;
    mArcStart = progressDelta + mArcStart + 5;
    if (mArcStart > 360) {
      mArcStart -= 360;
    }
    invalidateSelf();
  }

  /**
   * Sets the update percentage that will indicate how much to change the colors
   * between the play state and the stop state. When <code>setAnimateColors()</code> is
   * false, colors are still updated for the play and stop states, only the 'activated' state
   * changes immediately.
   *
   * @param progress Float between 0 and 1
   */
  public void setMorphingProgress(float progress) {
    morphingProgress = progress;

    if (morphingProgress <= 0) {
      mScale = 1;
      morphingProgress = 0;
      mBottomSideY = mSize / 2;
      mTopSideY = mSize / 2;
      mXOffset = mSize / 5;
    } else {
      mScale = MathUtils.lerp(1f, MORPH_PROGRESS_LERP, morphingProgress);
      mBottomSideY = MathUtils.lerp(mSize / 2, mSize, morphingProgress);
      mTopSideY = MathUtils.lerp(mSize / 2, 0f, morphingProgress);
      mRotation = MathUtils.lerp(0f, 90f, morphingProgress);
      mXOffset = MathUtils.lerp(mSize / 5, 0f, morphingProgress);
    }

    if (mAnimateColors) {
      mPaint.setColor((int) new ArgbEvaluator().evaluate(progress, mPlayColor, mStopColor));
      mCircularBorderPaint.setColor(mPaint.getColor());
    } else if (progress == 0 || progress == 1) {
      mPaint.setColor(progress == 0 ? mPlayColor : mStopColor);
      mCircularBorderPaint.setColor(progress == 0 ? mPlayColor : mStopColor);
    }
  }

  public void setProgressColor(final int progressColor) {
    this.mProgressColor = progressColor;
    mLoadingPaint.setColor(progressColor);
  }

  /**
   * Sets the size of this drawable. Will not trigger a redraw.
   *
   * @param size Side size
   */
  public void setSize(final int size) {
    updateSize(size);
  }

  /**
   * Set to play state.
   */
  public void setToPlay() {
    if (mState != STATE_PLAY) {
      mState = STATE_PLAY;
      setMorphingProgress(0);
      invalidateSelf();
    }
  }

  /**
   * Set to stop state.
   */
  public void setToStop() {
    if (mState != STATE_STOP) {
      mState = STATE_STOP;
      setMorphingProgress(1);
      invalidateSelf();
    }
  }

  public void startLoadingProgress() {
    mScale = 1f;
    mArcStart = ARCH_START_DEG;
    mShowingProgress = true;
  }

  public void stopLoadingProgress() {
    mShowingProgress = false;
  }

  /**
   * Perform the recalculations for the provided size.
   *
   * @param size New size
   */
  public void updateSize(final int size) {
    mSize = size;
    final int borderWidth = mSize / 9;
    final int strokeWidth = mSize / 6;
    mCircleInset = strokeWidth / 2f;
    mPaint.setPathEffect(new CornerPathEffect(borderWidth));
    mCircularBorderPaint.setStrokeWidth(strokeWidth);
    mLoadingPaint.setStrokeWidth(strokeWidth);
    if (mSize > 0) {
      setSides();
    }
  }
}
