package com.adobe.creativesdk.foundation.internal.utils.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms and pans the image of an ImageView through its image matrix. The image is first fitted in
 * the view, then scaled by {@code scale} about the focus point (offsetX, offsetY), then moved by
 * the pan. Pinches change the scale about the fingers' focus; drags pan while zoomed in, and
 * leave the touches to a parent pager otherwise. Both are told to the OnTransformListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    static final float MIN_SCALE = 0.25f;
    static final float MAX_SCALE = 5.0f;

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final Matrix matrix = new Matrix();
    private OnTransformListener transformListener;
    private float scale = 1.0f;
    private float offsetX;
    private float offsetY;
    private float panX;
    private float panY;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomTo(newScale, detector.getFocusX(), detector.getFocusY(), false);
                if (transformListener != null) {
                    transformListener.onScaleChange(newScale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1.0f) {
                    return false;
                }
                panX -= distanceX;
                panY -= distanceY;
                apply();
                if (transformListener != null) {
                    transformListener.onTranslate(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    public float getScale() {
        return scale;
    }

    /** Shows the image at {@code scale} about the current focus point. */
    public void setScale(float scale) {
        this.scale = scale;
        apply();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        apply();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        apply();
    }

    /** Shows the image at {@code scale} about (focusX, focusY); the change is not animated. */
    public void zoomTo(float scale, float focusX, float focusY, boolean animate) {
        float ratio = scale / this.scale;
        panX = focusX * (scale - ratio) + ratio * (panX + offsetX * (1 - this.scale));
        panY = focusY * (scale - ratio) + ratio * (panY + offsetY * (1 - this.scale));
        this.scale = scale;
        offsetX = focusX;
        offsetY = focusY;
        apply();
    }

    /** Fits the image again after the drawable or the view's size changed. */
    public void update() {
        apply();
    }

    private void apply() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        matrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && width > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        matrix.postScale(scale, scale, offsetX, offsetY);
        matrix.postTranslate(panX, panY);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        boolean panned = !scaleDetector.isInProgress() && gestureDetector.onTouchEvent(event);
        boolean zoomed = scale > 1.0f || scaleDetector.isInProgress();
        if (view.getParent() != null) {
            // while zoomed in, the drags pan the image instead of swiping the pager
            view.getParent().requestDisallowInterceptTouchEvent(zoomed);
        }
        return zoomed || panned || event.getPointerCount() > 1 || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
