package com.adobe.creativesdk.foundation.internal.utils.photoview;

/** Hears the pans and pinches that a PhotoViewAttacher applies to its image. */
public interface OnTransformListener {
    /** The image was panned by (x, y) pixels. */
    void onTranslate(float x, float y);

    /** The image now shows at {@code scale}, pinched about (x, y). */
    void onScaleChange(float scale, float x, float y);
}
