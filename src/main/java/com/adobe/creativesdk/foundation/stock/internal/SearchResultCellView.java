/*
 * Wraps one inflated grid cell and keeps its image height equal to its width divided by the
 * asset's aspect ratio, through a layout listener. inflateView must run before any method that
 * touches the views. prepareForReuse clears the bound asset before a cell is rebound, and
 * displayThumbnail shows the image, optionally fading it in.
 */
package com.adobe.creativesdk.foundation.stock.internal;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.creativesdk.foundation.stock.R;

/**
 * One cell of the stock results grid: the asset's thumbnail, its height following the asset's
 * aspect ratio, and a badge when the user holds a licence for it.
 */
public class SearchResultCellView {

    private View view;
    private ImageView imageView;
    private View licensedBadge;
    private String assetId;
    /**
     * -1 marks a cell that is not bound to a result position.
     */
    private int position = -1;
    private float aspectRatio = 1.0f;

    public void inflateView(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        view = inflater.inflate(layoutId, parent, false);
        imageView = (ImageView) view.findViewById(R.id.adobe_csdk_stock_cell_image);
        licensedBadge = view.findViewById(R.id.adobe_csdk_stock_cell_licensed);
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // For a cell laid out 300 px wide with aspect ratio 1.5, the height becomes
                // round(300 / 1.5) = 200.
                int height = Math.round((right - left) / aspectRatio);
                // The height is only set when the view has a width and the height differs, so the
                // layout it triggers brings no further change.
                if (right > left && v.getLayoutParams().height != height) {
                    v.getLayoutParams().height = height;
                    // The relayout is posted so that it runs after the current layout pass has
                    // finished.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.requestLayout();
                        }
                    });
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    /** width over height */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // The relayout makes the layout listener recompute the height with the new ratio.
        imageView.requestLayout();
    }

    public void prepareForReuse() {
        assetId = null;
        position = -1;
        imageView.setImageDrawable(null);
        licensedBadge.setVisibility(View.GONE);
    }

    public void displayThumbnail(BitmapDrawable bitmap, float alpha, boolean animate, boolean licensed) {
        imageView.setImageDrawable(bitmap);
        licensedBadge.setVisibility(licensed ? View.VISIBLE : View.GONE);
        if (animate) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(alpha).setDuration(200).start();
        } else {
            imageView.setAlpha(alpha);
        }
    }
}
