/*
 * Wraps one page's view and shows an image in its image view. The caller must call setView,
 * setDisplayMetrics and setupImageView, in that order, before showing anything, since lookups use
 * the view and sizing uses the metrics. Each show call carries a position and does nothing unless
 * it matches the item's current position. An image at least as large as the display in both
 * dimensions is shown at its own size; any smaller image fills the parent. Both cases are centered
 * and the image is made opaque; hideImage makes it fully transparent.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adobe.creativesdk.foundation.resources.R;

public class MultiPageImageItem {

    protected View view;
    protected View imageView;
    protected DisplayMetrics displayMetrics;
    protected Context context;
    protected int position;

    public View getView() {
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setupImageView(Context context) {
        // Requires setView to have been called, because findViewById looks inside the stored view.
        this.imageView = findViewById(R.id.adobe_csdk_asset_image_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // JB 4.3 and above use center crop
            ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Older versions use fit center
            ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        this.context = context;
    }

    public void showBitmap(Bitmap bitmap, int position) {
        // A call whose position differs from the one set through setPosition is ignored, so an
        // image meant for another position is never shown here.
        if (this.position == position) {

            RelativeLayout.LayoutParams params;

            // Both sides must reach the display size; on a 1080x1920 display a 2000x3000 bitmap is
            // wrapped, while an 800x3000 one fills the parent.
            if ((bitmap.getWidth() >= displayMetrics.widthPixels) && (bitmap.getHeight() >= displayMetrics.heightPixels)) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);

            ((ImageView)imageView).setImageBitmap(bitmap);
            // Makes the image visible again after hideImage set it to transparent.
            imageView.setAlpha(1.0f);
        }
    }

    public void showDrawable(BitmapDrawable drawable, int position) {
        if (this.position == position) {

            RelativeLayout.LayoutParams params;
            // Uses the drawable's intrinsic size, with the same display-size rule as showBitmap.
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();

            if ((imageWidth >= displayMetrics.widthPixels) && (imageHeight >= displayMetrics.heightPixels)) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
            ((ImageView)imageView).setImageDrawable(drawable);
            imageView.setAlpha(1.0f);
        }
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View findViewById(int id) {
        return this.view.findViewById(id);
    }

    /**
     * The view keeps its layout and only becomes transparent; a later show call restores alpha to
     * 1.
     */
    protected void hideImage() {
        this.imageView.setAlpha(0.0f);
    }
}
