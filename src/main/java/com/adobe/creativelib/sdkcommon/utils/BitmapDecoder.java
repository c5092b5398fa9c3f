/*
 * Decodes a Uri's image in two passes. The first reads only its dimensions; the second decodes the
 * pixels with a power-of-two sample size chosen so that both sides stay at or above the target.
 */
package com.adobe.creativelib.sdkcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;

/** Image decoding helpers. */
public class BitmapDecoder {

    /** Decodes the image of a Uri, sampled down by powers of two while it stays at least the target size. */
    public static Bitmap decodeSampled(Uri uri, Context context, Pair<Integer, Integer> targetSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This stream is opened and closed only for the bounds. A read stream cannot be rewound,
        // so the pixels are read from a second one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles only while one more halving keeps both sides at least the target. For 4000x3000
        // with target 1000x1000: 1 becomes 2, then 3000/4 = 750 < 1000 stops it, so the decode is
        // about 2000x1500.
        while (bounds.outWidth / (options.inSampleSize * 2) >= targetSize.first
                && bounds.outHeight / (options.inSampleSize * 2) >= targetSize.second) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
