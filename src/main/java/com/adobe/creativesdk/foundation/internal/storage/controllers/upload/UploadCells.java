/*
 * Two concrete upload cells: a list row and a grid tile. ListUploadCell sets up its own views
 * instead of calling the base initViews. It swaps the layout's image view for a fixed 44dp square
 * DynamicHeightImageView, then attaches the progress bar to the row root. UploadCellView keeps the
 * inherited view setup, hosts the bar in the image container and picks its anchoring by API level.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.os.Build;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.grid.utils.DynamicHeightImageView;
import com.adobe.creativesdk.foundation.internal.storage.controllers.FolderUtils;
import com.adobe.creativesdk.foundation.resources.R;

public class UploadCells {
    public static class ListUploadCell extends UploadCell {


        @Override
        protected android.widget.RelativeLayout getRootLayout() {
            // The row root is the parent that the progress bar is added to.
            return (RelativeLayout) getRootView().findViewById(R.id.adobe_csdk_assetview_assetlist_assetcell_root);
        }

        @Override
        protected void initViews() {

            // super.initViews is not called, so this method must attach the progress bar itself at
            // its end.
            this.titleText = (TextView) this.findView(R.id.adobe_csdk_assetview_assetlist_assetcell_title);
            this.thumbnail = (ImageView) this.findView(R.id.adobe_csdk_assetview_assetlist_assetcell_imageView);
            this.checkBox = (ImageButton) this.findView(R.id.adobe_csdk_assetview_assetlist_assetcell_selectbtn);

            // create a new image view
            final LinearLayout wp = (LinearLayout) getRootView().findViewById(R.id.adobe_csdk_assetview_assetlist_assetcell_container);
            // The inflated image view is detached so that a replacement can take its slot in the
            // container.
            wp.removeView(thumbnail);

            // The replacement image view becomes the thumbnail further down.
            final DynamicHeightImageView imageView = new DynamicHeightImageView(getRootView().getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            // The same 44dp value is used for width and height, giving a square slot.
            int padding = FolderUtils.dpToPixels(44);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    padding,
                    padding
            );

            imageView.setLayoutParams(params);

            // add the view to the parent
            wp.addView(imageView, 1);

            // update the reference
            this.thumbnail = imageView;
            // An aspect ratio of 1 matches the square 44dp layout.
            setImageAspectRatio(1f);

            // Runs after the image swap and adds the bar to the row root returned by
            // getRootLayout.
            attachProgressBar();
        }

    }

    public static class UploadCellView extends UploadCell {

        @Override
        protected android.widget.RelativeLayout getRootLayout() {
            // The bar lives inside the image container, so it overlays the tile image.
            return (RelativeLayout) getRootView().findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_imageContainer);
        }

        @Override
        protected void applyLayoutRules(RelativeLayout.LayoutParams params) {

            // up to API 17 the progress bar is aligned to the bottom of the select button
            if (Build.VERSION.SDK_INT > 17) {
                // Above API 17 the base rule applies, pinning the bar to the bottom of the image
                // container.
                super.applyLayoutRules(params);
            }
            else {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.adobe_csdk_assetview_assetgrid_assetcell_selectbtn);
            }
        }
    }
}
