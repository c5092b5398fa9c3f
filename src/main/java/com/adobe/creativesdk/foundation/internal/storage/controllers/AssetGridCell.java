package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.grid.utils.DynamicHeightImageView;
import com.adobe.creativesdk.foundation.resources.R;

/** A file tile of the grids: image, title, size and date, and a check mark while selected. */
public class AssetGridCell extends AssetViewCell {

    /** The image's height to its width; 0 while the image keeps its own. */
    protected float heightRatio;

    @Override
    protected void bindContent() {
        initViews();
    }

    protected void initViews() {
        titleText = (TextView) findView(R.id.adobe_csdk_assetview_assetgrid_assetcell_title);
        thumbnail = (ImageView) findView(R.id.adobe_csdk_assetview_assetgrid_assetcell_imageView);
        checkBox = findView(R.id.adobe_csdk_assetview_assetgrid_assetcell_selectbtn);
        sizeText = (TextView) findView(R.id.adobe_csdk_assetview_file_size);
        dateText = (TextView) findView(R.id.adobe_csdk_assetview_file_modified_date);
    }

    @Override
    protected boolean isSelectable() {
        return true;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelectionState();
    }

    /** The thumbnail's arrival leaves the check mark as the selection has it. */
    @Override
    public void showThumbnail(Bitmap b, float alpha, boolean animate) {
        super.showThumbnail(b, alpha, animate);
        updateSelectionState();
    }

    /** The check mark shows while the cell is selected. */
    protected void updateSelectionState() {
        if (checkBox != null) {
            checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    protected void setCellAlpha(float alpha) {
        setThumbnailAlpha(alpha);
    }

    public void setImageAspectRatio(float ratio) {
        heightRatio = ratio;
        if (thumbnail instanceof DynamicHeightImageView) {
            ((DynamicHeightImageView) thumbnail).setHeightRatio(ratio);
        }
    }
}
