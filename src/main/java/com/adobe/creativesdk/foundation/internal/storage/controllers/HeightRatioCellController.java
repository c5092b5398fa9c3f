/*
 * Keeps a grid cell's thumbnail height-to-width ratio in step with either a fixed ratio or the
 * ratio of the bitmap being shown. A nonzero ratio stored by setHeightRatio2 overrides the ratios
 * coming from bitmaps and from setImageAspectRatio callers. The thumbnail is cast to
 * DynamicHeightImageView throughout, so the cell layout must supply that view type.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.internal.grid.utils.DynamicHeightImageView;

public abstract class HeightRatioCellController extends AssetGridCell {

    /**
     * Zero means no fixed ratio is set.
     */
    private float fixedHeightRatio = 0.0f;


    @Override
    protected void setThumbnailBitmap(Bitmap bitmap) {
        // The ratio comes from the bitmap only when there is one and no fixed ratio is set; for
        // example, 200x300 gives 1.5, and a change of 0.01 or less leaves the view untouched.
        // Otherwise the fixed ratio is used, or 1.0 (square) for a null bitmap.
        if((bitmap != null) && (fixedHeightRatio == 0.0f)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float heightRatio = height / (float) width;
            //Setting the height ratio on imageView.
            if (Math.abs(((DynamicHeightImageView) this.thumbnail).getHeightRatio() - heightRatio) > 0.01) {
                ((DynamicHeightImageView) this.thumbnail).setHeightRatio(heightRatio);
            }
        }
        else {
            ((DynamicHeightImageView) this.thumbnail).setHeightRatio((fixedHeightRatio != 0.0f) ? fixedHeightRatio : 1.0);
        }

        //Calling base class method to update items.
        super.setThumbnailBitmap(bitmap);
    }


    @Override
    public void setImageAspectRatio(float heightRatio) {
        // A requested ratio equal to the current inherited heightRatio is ignored. When a fixed
        // ratio exists, it replaces the requested value, and the inherited heightRatio is then
        // pushed to the view.
        if(heightRatio != this.heightRatio) {
            super.setImageAspectRatio((fixedHeightRatio != 0.0f) ? fixedHeightRatio : heightRatio);
            ((DynamicHeightImageView) this.thumbnail).setHeightRatio(this.heightRatio);
        }
    }

    @Override
    protected void onBindComplete() {
    }

    /**
     * Passing 0 clears the override, so later bitmaps set the ratio again.
     */
    public void setHeightRatio2(float heightRatio) {
        fixedHeightRatio = heightRatio;
        setImageAspectRatio(fixedHeightRatio);
    }

    @Override
    protected void initViews() {
        // The view gets the current ratio, and footerRow is assigned before base initialization
        // runs.
        if (this.thumbnail != null)
            ((DynamicHeightImageView) this.thumbnail).setHeightRatio(this.heightRatio);

        footerRow = (LinearLayout) getRootView().findViewById(R.id.staggeredCellLinearLayout);
        super.initViews();
    }

    /**
     * Hides both the size text and its separator line.
     */
    public void hideFileSize() {
        TextView fileSize = (TextView) findView(R.id.adobe_csdk_assetview_file_size);
        View thinHorizontalLine = findView(R.id.adobe_csdk_files_thin_line);
        thinHorizontalLine.setVisibility(View.GONE);
        fileSize.setVisibility(View.GONE);
    }
}
