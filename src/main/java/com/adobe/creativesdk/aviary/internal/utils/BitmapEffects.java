/*
 * Bitmap helpers: roundCorners(bitmap, radius) copies the bitmap with its corners rounded by radius (half the
 * shorter side gives a circle); mutableCopy(bitmap, config) makes a mutable copy to draw on.
 * snapshot(view) takes a picture of a view; blurredBackdrop(bitmap, width, height, radius, blur, overlay) makes the
 * blurred, darkened backdrop shown behind a loading spinner.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public final class BitmapEffects {

    private BitmapEffects() {}

    public static Bitmap roundCorners( Bitmap source, int radius ) {
        Bitmap output = Bitmap.createBitmap( source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setShader( new BitmapShader( source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP ) );
        canvas.drawRoundRect( new RectF( 0, 0, source.getWidth(), source.getHeight() ), radius, radius, paint );
        if ( output != source ) {
            source.recycle();
        }
        return output;
    }

    public static Bitmap mutableCopy( Bitmap source, Bitmap.Config config ) {
        Bitmap copy = source.copy( config != null ? config : Bitmap.Config.ARGB_8888, true );
        if ( copy != source ) {
            source.recycle();
        }
        return copy;
    }

    /** @return a picture of the view as it is drawn now, or null before it has a size */
    public static Bitmap snapshot( View view ) {
        if ( view.getWidth() <= 0 || view.getHeight() <= 0 ) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap( view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888 );
        view.draw( new Canvas( bitmap ) );
        return bitmap;
    }

    /**
     * @return a width x height copy of the source, blurred by blur pixels (scaled down and up
     * again), darkened by the overlay colour and with its corners rounded by radius
     */
    public static Bitmap blurredBackdrop( Bitmap source, int width, int height, float radius, float blur, int overlayColor ) {
        float factor = Math.max( 1f, blur );
        Bitmap small = Bitmap.createScaledBitmap( source, Math.max( 1, (int) ( width / factor ) ), Math.max( 1, (int) ( height / factor ) ), true );
        Bitmap blurred = Bitmap.createScaledBitmap( small, width, height, true );
        Bitmap output = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setShader( new BitmapShader( blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP ) );
        RectF bounds = new RectF( 0, 0, width, height );
        canvas.drawRoundRect( bounds, radius, radius, paint );
        Paint overlay = new Paint( Paint.ANTI_ALIAS_FLAG );
        overlay.setColor( overlayColor );
        canvas.drawRoundRect( bounds, radius, radius, overlay );
        return output;
    }
}
