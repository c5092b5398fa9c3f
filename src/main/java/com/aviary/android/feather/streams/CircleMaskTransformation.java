package com.aviary.android.feather.streams;

import android.graphics.Bitmap;

import com.adobe.creativesdk.aviary.internal.utils.BitmapEffects;

import it.sephiroth.android.library.picasso.Transformation;

public class CircleMaskTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // a corner radius of half the shorter side gives a circular mask
        return BitmapEffects.roundCorners(source, Math.min(source.getHeight(), source.getWidth()) / 2);
    }

    @Override
    public String key() {
        return "circleMask";
    }
}
