package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.grid.utils.DynamicHeightImageView;

public abstract class HeightRatioCellController extends q {

    private float fixedHeightRatio = 0.0f;


    @Override
    protected void a(Bitmap bitmap) {
        if((bitmap != null) && (fixedHeightRatio == 0.0f)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float heightRatio = height / (float) width;
            //Setting the height ratio on imageView.
            if (Math.abs(((DynamicHeightImageView) this.l).getHeightRatio() - heightRatio) > 0.01) {
                ((DynamicHeightImageView) this.l).setHeightRatio(heightRatio);
            }
        }
        else {
            ((DynamicHeightImageView) this.l).setHeightRatio(1.0);
        }

        //Calling base class method to update items.
        super.a(bitmap);
    }


    @Override
    public void b(float heightRatio) {
        if(heightRatio != I) {
            super.b((fixedHeightRatio != 0.0f) ? fixedHeightRatio : heightRatio);
            ((DynamicHeightImageView) this.l).setHeightRatio(I);
        }
    }

    @Override
    protected void i() {
    }

    public void setHeightRatio2(float heightRatio) {
        fixedHeightRatio = heightRatio;
        b(fixedHeightRatio);
    }

    @Override
    protected void t() {
        if (this.l != null)
            ((DynamicHeightImageView) this.l).setHeightRatio(I);

        u_2 = (LinearLayout) e().findViewById(com.adobe.creativesdk.foundation.a.a_2.e.staggeredCellLinearLayout);
        super.t();
    }

    public void hideFileSize() {
        TextView fileSize = (TextView) a(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_assetview_file_size);
        View thinHorizontalLine = a(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_files_thin_line);
        thinHorizontalLine.setVisibility(View.GONE);
        fileSize.setVisibility(View.GONE);
    }
}
