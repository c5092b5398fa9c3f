/*
 * Draws a bitmap scaled to fit inside the drawable's bounds while keeping its aspect ratio,
 * centered, instead of stretching it. onBoundsChange works out a per-axis scale and a rect-to-rect
 * matrix from the intrinsic size and the bounds. draw then applies both around the normal
 * BitmapDrawable drawing, and draws nothing until bounds have been set at least once.
 */
package com.adobe.android.ui.scaling;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class ScaleBitmapDrawable extends BitmapDrawable {
    private final Matrix matrix;
    private final RectF sourceRect;
    private final RectF targetRect;
    private final float scale[];
    /**
     * Stays false until the first onBoundsChange, so draw never uses the matrix or scale before
     * they are computed.
     */
    private boolean ready = false;


    public ScaleBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        matrix = new Matrix();
        sourceRect = new RectF();
        targetRect = new RectF();
        scale = new float[2];
    }

    /**
     * The scale is used here to draw the bitmap into the canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        if (ready) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.concat(matrix);
            canvas.scale(scale[0], scale[1]);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        //computes scale and transform matrix
        sourceRect.set(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        targetRect.set(0, 0, getBounds().width(), getBounds().height());

        // Source over target undoes the stretch that super.draw applies when it fills the bounds.
        // Example: a 200x100 bitmap in 100x100 bounds gives scale 2 by 1.
        scale[0] = sourceRect.width() / targetRect.width();
        scale[1] = sourceRect.height() / targetRect.height();

        // Canvas transforms apply in reverse, so the scale runs first and this matrix runs second.
        // In the example the bitmap is restored to 200x100, then CENTER fits it at 0.5 to 100x50
        // and offsets it 25 down.
        matrix.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.CENTER);
        ready =  true;
    }
}
