/*
 * Draws a translucent band, 4dp tall, along its bottom edge beneath its children. The band shows
 * only while shadowVisible is set, and the setter redraws only when the value actually changes.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that can draw a shadow line along its bottom edge. */
public class DrawShadowRelativeLayout extends RelativeLayout {

    private final Paint shadowPaint = new Paint();
    private boolean shadowVisible;

    public DrawShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public DrawShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setColor(0x40000000);
        // A ViewGroup skips onDraw by default, so without this call the band would never be
        // painted.
        setWillNotDraw(false);
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public void setShadowVisible(boolean visible, boolean animate) {
        if (shadowVisible != visible) {
            shadowVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowVisible) {
            // Converts 4dp to pixels, so on a screen with density 2 the band is 8 px tall and
            // spans from getHeight() - 8 to getHeight().
            float height = 4 * getResources().getDisplayMetrics().density;
            canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), shadowPaint);
        }
    }
}
