/*
 * Wraps one list cell from AssetImageItem and sizes its placeholder from the page's pixel size.
 * showBitmap and showDrawable display a result only when the position passed in equals the one
 * last set by setPosition, so results for a page a recycled cell no longer shows are not
 * displayed. The first drawable's intrinsic size goes to the shared SizeProvider if that is still
 * unset. A call to onImageLoadFinished with false hides the image and shows the placeholder at the
 * provider's size.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetImageItem;

/**
 * Provides a model representation for each individual image
 */

public class MultiPageListItem extends AssetImageItem {

    /**
     * Set on each bind. It is compared with the position passed to showBitmap and showDrawable.
     */
    protected int position;
    /**
     * Assigned only in onImageLoadFinished. Once set, showDrawable stops resizing the placeholder.
     */
    private int height = -1;
    private int width = -1;
    /**
     * Must be set before showDrawable or onImageLoadFinished runs. The list adapter sets it when
     * it creates each holder.
     */
    private SizeProvider sizeProvider;


    public void showBitmap(Bitmap bm, int position) {
        if (this.position == position) {
            super.displayBitmap(bm);
            imageView.setAlpha(1.0f);
        }
    }

    public void showDrawable(BitmapDrawable drawable, int position){
        if (width == -1 || height == -1) {
            final int myWidth = drawable.getIntrinsicWidth();
            final int myHeight =  drawable.getIntrinsicHeight();

            // Only the first report fills the shared size. For example, a 600×800 drawable with
            // the provider unset stores 600×800 for later placeholders.
            if (sizeProvider.getWidth() == -1 || sizeProvider.getHeight() == -1) {
                sizeProvider.setSize(myWidth, myHeight);
            }

            setLayoutSize(myWidth, myHeight);
        }

        if (this.position == position) {
            super.displayDrawable(drawable);
            imageView.setAlpha(1.0f);
        }
    }

    public void setSizeProvider(SizeProvider sizeProvider){
        this.sizeProvider = sizeProvider;
    }

    @Override
    protected void onImageLoadFinished(boolean playback) {
        // Without playback, the placeholder replaces the image at the shared size, if this item
        // has no size yet, and the spinner is hidden.
        if (!playback) {
            this.imageView.setVisibility(View.GONE);
            if (width == -1 || height == -1) {
                width = sizeProvider.getWidth();
                height = sizeProvider.getHeight();
                setLayoutSize(width, height);
            }
            this.placeholderView.setVisibility(View.VISIBLE);
            this.progressView.setVisibility(View.GONE);
        }

        super.onImageLoadFinished(playback);

    }



    /**
     * If the page is at least screen-sized in both dimensions, the placeholder fills its parent.
     * Otherwise it takes the exact page size. On a 1080×1920 screen, 1200×2000 gives MATCH_PARENT,
     * and 1200×1000 gives 1200×1000.
     */
    private void setLayoutSize (int myWidth, int myHeight) {
        if (myWidth >= displayMetrics.widthPixels && myHeight >= displayMetrics.heightPixels) {
            LayoutParams layoutParamsPortraint = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParamsPortraint.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.placeholderView.setLayoutParams(layoutParamsPortraint);

        } else {

            LayoutParams layoutParamsPortraint = new LayoutParams(
                    myWidth,
                    myHeight);
            layoutParamsPortraint.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.placeholderView.setLayoutParams(layoutParamsPortraint);

        }
    }


    @Override
    public void setupViews(Context context) {
        super.setupViews(context);
            // Overlay and placeholder start hidden. prepareImageView and onImageLoadFinished later
            // switch between image and placeholder.
            this.overlayView.setVisibility(View.GONE);
            this.placeholderView.setVisibility(View.GONE);

    }

    @Override
    protected void cleanup() {
        super.cleanup();

    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void prepareImageView() {
        this.imageView.setVisibility(View.VISIBLE);
        this.placeholderView.setVisibility(View.GONE);

        LayoutParams layoutParamsPortraint = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParamsPortraint.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.imageView.setLayoutParams(layoutParamsPortraint);
        // Alpha 0 keeps the image view laid out but invisible until showBitmap or showDrawable
        // sets it back to 1.
        this.imageView.setAlpha(0.0f);
        this.progressView.setVisibility(View.VISIBLE);
    }
}
