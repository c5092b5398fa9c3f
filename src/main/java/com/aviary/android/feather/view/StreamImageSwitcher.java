/*
 * Holds two image children and swaps between them with showNext, remembering the bitmap shown
 * before the current one so that restoreImage can swap back. Touches go through a GestureDetector
 * that reports long presses and double taps to the gesture listener, and the end of a touch that
 * included a long press is reported as onCancel. dispatchDraw paints a ring over the images: a
 * sweep for the percent done, or a spinning quarter arc that keeps requesting frames while the
 * progress is indeterminate.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;

/**
 * Cross-fades between the images of a stream card and draws a progress ring over them. A long
 * press, a double tap and the end of a long press are handed to the gesture listener.
 */
public class StreamImageSwitcher extends ViewSwitcher {

    public interface OnGestureListener {
        void onLongPress(float x, float y);

        void onDoubleTap(float x, float y);

        void onCancel();
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF progressRect = new RectF();
    private final GestureDetector detector;
    private OnGestureListener gestureListener;
    private Bitmap currentBitmap;
    private Bitmap previousBitmap;
    private boolean progressVisible;
    private boolean indeterminate;
    private int progress;
    private float indeterminateStart;
    private boolean longPressed;

    public StreamImageSwitcher(Context context) {
        this(context, null);
    }

    public StreamImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke, converted to pixels by the screen density.
        progressPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        progressPaint.setColor(TintHelper.getColorFromAttr(context, R.attr.colorAccent));
        setWillNotDraw(false);
        // ViewSwitcher builds its two children through this factory, and the casts to ImageView
        // below rely on the factory making image views.
        setFactory(StreamImageSwitcherViewFactory.create(this, context));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes onTouchEvent return true for it. The view then keeps
                // receiving the gesture's later events, which lets long press and double tap be
                // detected.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Marks that the current touch became a long press, so that its release is
                // reported as onCancel.
                longPressed = true;
                if (gestureListener != null) {
                    gestureListener.onLongPress(e.getX(), e.getY());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleTap(e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    View makeView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only a touch that included a long press is reported on release or cancel, and only once,
        // because the flag is cleared first.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && longPressed) {
            longPressed = false;
            if (gestureListener != null) {
                gestureListener.onCancel();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /** Shows the bitmap with a cross-fade; the one shown before can be brought back by restoreImage. */
    public void setImageBitmap(Bitmap bitmap) {
        // For example, after showing A and then B, previous is A and current is B. restoreImage
        // then shows A and makes B the previous, so calling it again toggles back to B.
        previousBitmap = currentBitmap;
        currentBitmap = bitmap;
        ImageView next = (ImageView) getNextView();
        next.setImageBitmap(bitmap);
        next.setVisibility(VISIBLE);
        showNext();
    }

    /** Shows again the bitmap that was shown before the last one. */
    public void restoreImage() {
        // Does nothing before a second image has been set, or after clear.
        if (previousBitmap != null) {
            setImageBitmap(previousBitmap);
        }
    }

    public boolean hasImage() {
        ImageView current = (ImageView) getCurrentView();
        // True only when the shown child holds a bitmap drawable that has a bitmap.
        return current != null && current.getDrawable() instanceof BitmapDrawable
            && ((BitmapDrawable) current.getDrawable()).getBitmap() != null;
    }

    public void clear() {
        currentBitmap = null;
        previousBitmap = null;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(null);
        }
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void showProgress() {
        progressVisible = true;
        invalidate();
    }

    public void hideProgress() {
        progressVisible = false;
        invalidate();
    }

    /** @param progress the percent done, 0 to 100 */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setIndeterminateOnly(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    /** @return 1 when the progress is indeterminate, 0 when it shows a percent */
    public int getProgressMode() {
        return indeterminate ? 1 : 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!progressVisible) {
            return;
        }
        // The ring's radius is a tenth of the shorter side: a 500 x 300 view gives 30 px, centred
        // in the view.
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        progressRect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        if (indeterminate) {
            // Each frame moves the arc 8 degrees, so a full turn takes 45 frames.
            // postInvalidateOnAnimation keeps frames coming until the progress is hidden or made
            // determinate.
            indeterminateStart = (indeterminateStart + 8) % 360;
            canvas.drawArc(progressRect, indeterminateStart, 90, false, progressPaint);
            postInvalidateOnAnimation();
        } else {
            // Starts at the top (-90 degrees) and sweeps clockwise in proportion to the progress:
            // 25 percent sweeps 90 degrees.
            canvas.drawArc(progressRect, -90, 360f * progress / 100f, false, progressPaint);
        }
    }
}
