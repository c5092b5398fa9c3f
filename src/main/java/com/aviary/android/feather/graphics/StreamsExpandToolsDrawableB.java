/*
 * Draws a circle outline around a filled triangle that, when expanded, first turns 90 degrees
 * while changing color and then morphs into a rectangle; collapsing runs the same steps in
 * reverse. mAnimationValue runs from 0 to 100: up to 75 it drives the angle and the color, and
 * above 75 it drives lerp, the morph fraction. onBoundsChange places eight corner points, and
 * computePath blends them by lerp into mPath, which draw fills after rotating the canvas by
 * mAngle. The points exist only after onBoundsChange has seen positive bounds, so computePath
 * depends on it having run.
 */
package com.aviary.android.feather.graphics;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.adobe.android.common.geom.MathUtils;
import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;

/**
 * Circled triangle drawable that rotates and morphs into a rectangle when expanded
 */
public class StreamsExpandToolsDrawableB extends Drawable implements ExpandableDrawable {

  private static final String TAG = "ToolsDrawable";

  public static final int ALPHA_DISABLED = 76;
  public static final int ALPHA_ENABLED = 255;
  private static final float SIZE_COMPRESSION = 2.5f;
  private static final float TRIANGLE_COMPRESSION = 1.25f;
  private static final float RECT_HEIGHT_COMPRESSION = 1.2f;
  private static final float RECT_WIDTH_COMPRESSION = 1.8f;
  /**
   * These are the collapsed and expanded end values of mAnimationValue, which runs on a 0 to 100
   * scale.
   */
  static final float COLLAPSED_RADIUS = 0F;
  static final float EXPANDED_RADIUS = 100F;
  private static boolean initialized;
  private static float sStrokeSize;
  private static int sPaintColor;
  private static int sStopColor;
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final ValueAnimator mAnimator = new ValueAnimator();
  /**
   * Points 1 to 4 are the triangle's corners, with point4 repeating point1, and points 5 to 8 are
   * the matching rectangle corners; each pair is blended by lerp.
   */
  private Point point1;
  private Point point2;
  private Point point3;
  private Point point4;
  private Point point5;
  private Point point6;
  private Point point7;
  private Point point8;
  private float x1;
  private float y1;
  private float x2;
  private float y2;
  private float x3;
  private float y3;
  private float x4;
  private float y4;
  private float mAngle = 0f;
  /**
   * The morph fraction is 0 for the triangle and 1 for the rectangle; it is kept so that a bounds
   * change rebuilds the path at the current morph.
   */
  private float lerp = 0f;
  private Path mPath;
  private boolean mEnabled = true;
  private boolean mExpanded;
  private float mAnimationValue = 0.0f;

  public StreamsExpandToolsDrawableB(Context context) {
    mAnimator.setDuration(300);
    mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        mAnimationValue = (float) animation.getAnimatedValue();

        float colorFraction = 0f;

        // first rotate and recolor the triangle, then morph it into the rectangle
        if (mAnimationValue >= 75f) {
          colorFraction = 1f;
          mAngle = 90f;
          lerp = (mAnimationValue - 75f) / 25f;

        } else {
          lerp = 0f;
          colorFraction = mAnimationValue / 75f;
          mAngle = colorFraction * 90f;
        }

        mPaint.setColor((int) new ArgbEvaluator().evaluate(colorFraction, sPaintColor, sStopColor));
        if (!mEnabled) {
          mPaint.setAlpha(ALPHA_DISABLED);
        }
        computePath(lerp);
        invalidateSelf();
      }
    });

    if (!initialized) {
      sStrokeSize = context.getResources().getDimensionPixelSize(R.dimen.com_adobe_image_app_stream_expand_arrow_stroke_size);
      sPaintColor = ContextCompat.getColor(context, R.color.com_adobe_image_color_dark_lite38);
      sStopColor = TintHelper.getColorFromAttr(context, R.attr.colorAccent);
      initialized = true;
    }

    mPaint.setPathEffect(new CornerPathEffect(1 * 4f));
    mPaint.setStrokeWidth(sStrokeSize);
    mPaint.setColor(sPaintColor);
    mPath = new Path();
  }

  private void computePath(float lerp) {
    // Each corner moves in a straight line from its triangle position to its rectangle position;
    // at lerp 0 the fourth corner sits on the first, so the closed path is a triangle.
    x1 = MathUtils.lerp(point1.x, point5.x, lerp);
    y1 = MathUtils.lerp(point1.y, point5.y, lerp);
    x2 = MathUtils.lerp(point2.x, point6.x, lerp);
    y2 = MathUtils.lerp(point2.y, point6.y, lerp);
    x3 = MathUtils.lerp(point3.x, point7.x, lerp);
    y3 = MathUtils.lerp(point3.y, point7.y, lerp);
    x4 = MathUtils.lerp(point4.x, point8.x, lerp);
    y4 = MathUtils.lerp(point4.y, point8.y, lerp);

    mPath.rewind();

    mPath.moveTo(x1, y1);
    mPath.lineTo(x2, y2);
    mPath.lineTo(x3, y3);
    mPath.lineTo(x4, y4);

    mPath.close();
  }

  /**
   * Builds a triangle with a vertical left edge of length size running down from point1, and a
   * third corner size / factor to the right, level with the middle of that edge. point4 is a
   * separate copy of point1 so that the later offsets move each of them once.
   */
  private void fillEquilateralTriangle(Point point1, int size, float factor) {
    Point p2 = new Point(point1.x, point1.y + size);
    Point p3 = new Point((int) (point1.x + size / factor), point1.y + size / 2);

    this.point1 = point1;
    this.point2 = p2;
    this.point3 = p3;
    this.point4 = new Point(point1);
  }

  @Override
  public void draw(Canvas canvas) {
    if (getBounds().isEmpty()) {
      return;
    }

    final Rect r = getBounds();

    // The style is set back to STROKE on each draw, because drawing the shape below leaves the
    // paint on FILL.
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(sStrokeSize);

    canvas.drawCircle(
      r.centerX(),
      r.centerY(),
      r.width() / 2 - mPaint.getStrokeWidth() / 2,
      mPaint
    );

    canvas.save();
    canvas.rotate(mAngle, r.centerX(), r.centerY());
    mPaint.setStyle(Paint.Style.FILL);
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

    // For 96x96 bounds at the origin, size is 38, offsetX is 4, xc is 33 and yc is 29, so after
    // the offset the triangle is (37,29), (37,67), (67,48).
    int size = (int) (bounds.width() / SIZE_COMPRESSION);
    int offsetX = size / 8;

    int xc = bounds.centerX() - (int) (size / TRIANGLE_COMPRESSION) / 2;
    int yc = bounds.centerY() - size / 2;

    fillEquilateralTriangle(new Point(xc, yc), size, TRIANGLE_COMPRESSION);

    point1.offset(offsetX, 0);
    point2.offset(offsetX, 0);
    point3.offset(offsetX, 0);
    point4.offset(offsetX, 0);

    Rect rc = new Rect(bounds);

    // For 96x96 bounds, insetX is 53 and insetY is 64, so the rectangle's corners span x 43 to 53
    // and y 32 to 64, a 10 by 32 bar centered at (48,48).
    int insetX = (int) (bounds.width() / RECT_WIDTH_COMPRESSION);
    int insetY = (int) (bounds.height() - (size / RECT_HEIGHT_COMPRESSION));

    rc.inset(insetX, insetY);

    point5 = new Point(rc.right, rc.bottom);
    point6 = new Point(rc.right, rc.top);
    point7 = new Point(rc.left, rc.top);
    point8 = new Point(rc.left, rc.bottom);

    // Uses the stored lerp so that a resize mid-morph keeps the current shape.
    computePath(lerp);
  }

  @Override
  protected boolean onStateChange(int[] state) {
    boolean enabled = false;

    int N = state.length;
    // The drawable counts as enabled only when state_enabled is present; any other state set,
    // including an empty one, counts as disabled.
    for (int i = 0; i < N; ++i) {
      if (state[i] == +android.R.attr.state_enabled) {
        enabled = true;
        break;
      }
    }

    // Returns true only when the flag flips, which reports to the caller that the look changed.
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
    if (mExpanded != expanded) {
      mExpanded = expanded;

      // An animated change starts from the current value, so collapsing mid-way runs back through
      // the morph first and then through the turn.
      mAnimator.cancel();
      if (animate) {
        mAnimator.setFloatValues(mAnimationValue, expanded ? EXPANDED_RADIUS : COLLAPSED_RADIUS);
        mAnimator.start();
      } else {
        // The jump sets value, angle, color and morph fraction together to the end state the
        // animator would reach.
        mAnimationValue = expanded ? EXPANDED_RADIUS : COLLAPSED_RADIUS;
        mAngle = expanded ? 90f : 0f;
        mPaint.setColor(expanded ? sStopColor : sPaintColor);
        if (!mEnabled) {
          mPaint.setAlpha(ALPHA_DISABLED);
        }

        // This local lerp shadows the field; the path is rebuilt only when the morph fraction
        // differs, and then the field is updated.
        float lerp = expanded ? 1f : 0f;
        if (lerp != StreamsExpandToolsDrawableB.this.lerp) {
          computePath(lerp);
        }

        StreamsExpandToolsDrawableB.this.lerp = lerp;
        invalidateSelf();
      }
    }
  }

  @Override
  public void setNumActions(int size) {

  }
}
