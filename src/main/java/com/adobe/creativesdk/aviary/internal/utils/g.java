/*
 * Bitmap helpers: a(bitmap, radius) copies the bitmap with its corners rounded by radius (half the
 * shorter side gives a circle); a(bitmap, config) makes a mutable copy to draw on.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class g {

    private g() {}

    public static Bitmap a( Bitmap source, int radius ) {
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

    public static Bitmap a( Bitmap source, Bitmap.Config config ) {
        Bitmap copy = source.copy( config != null ? config : Bitmap.Config.ARGB_8888, true );
        if ( copy != source ) {
            source.recycle();
        }
        return copy;
    }
}
