/*
 * An ImageView whose pinch-zoom and pan are handled by a PhotoViewAttacher created in the
 * constructor. Each change of drawable or of frame calls the attacher's update, which refits the
 * image matrix to the new content or size.
 */
package com.adobe.creativesdk.foundation.internal.utils.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that the user can pinch to zoom and drag to pan; its attacher does the work. */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable before the attacher field is assigned, so
        // the attacher may still be null here.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            attacher.update();
        }
        return changed;
    }
}
