/*
 * Round progress indicator of the tutorial's play button: a ring in the given colour that fills
 * clockwise from the top as progressTo moves it between 0 and 1; reset empties it.
 */
package com.aviary.android.feather.streams;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ProgressColorDrawable extends Drawable {

    private final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final RectF bounds = new RectF();
    /**
     * Fraction of the ring that is drawn, kept between 0 and 1 by progressTo.
     */
    private float progress;

    public ProgressColorDrawable( int color ) {
        paint.setColor( color );
        paint.setStyle( Paint.Style.STROKE );
    }

    public void progressTo( float value ) {
        // Clamped, so 1.5 draws a full ring and -0.2 an empty one.
        progress = Math.max( 0f, Math.min( 1f, value ) );
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    public void reset() {
        progressTo( 0f );
    }

    @Override
    public void draw( Canvas canvas ) {
        // The stroke is a twelfth of the shorter side, but at least 2 px: 48×48 bounds give 4 px,
        // 12×12 bounds give 2 px.
        float stroke = Math.max( 2f, Math.min( getBounds().width(), getBounds().height() ) / 12f );
        paint.setStrokeWidth( stroke );
        bounds.set( getBounds() );
        // Inset by half the stroke so the outer edge of the ring stays inside the bounds.
        bounds.inset( stroke / 2, stroke / 2 );
        // -90 degrees starts the arc at the top, and the positive sweep runs clockwise; a progress
        // of 0.25 draws a quarter ring to the three o'clock point.
        canvas.drawArc( bounds, -90f, 360f * progress, false, paint );
    }

    @Override
    public void setAlpha( int alpha ) {
        paint.setAlpha( alpha );
        invalidateSelf();
    }

    @Override
    public void setColorFilter( ColorFilter colorFilter ) {
        paint.setColorFilter( colorFilter );
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
