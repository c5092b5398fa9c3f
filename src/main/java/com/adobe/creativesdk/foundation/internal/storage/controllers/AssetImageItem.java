package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.adobe.creativesdk.foundation.resources.R;

/**
 * A cell that shows one image of an asset: the image, a placeholder shown when it can't be
 * loaded, a progress bar while it loads and an overlay. setView comes before setupViews.
 */
public class AssetImageItem {

    protected View view;
    protected Context context;
    protected DisplayMetrics displayMetrics;
    protected AssetItemHost host;
    protected ImageView imageView;
    protected View placeholderView;
    protected View progressView;
    protected View overlayView;

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setDisplayMetrics(DisplayMetrics metrics) {
        displayMetrics = metrics;
    }

    public void setHost(AssetItemHost host) {
        this.host = host;
    }

    public void setupViews(Context context) {
        this.context = context;
        imageView = (ImageView) view.findViewById(R.id.adobe_csdk_asset_image_view);
        placeholderView = view.findViewById(R.id.adobe_csdk_asset_image_placeholder);
        progressView = view.findViewById(R.id.adobe_csdk_asset_image_progressbar_new);
        overlayView = view.findViewById(R.id.adobe_csdk_asset_image_overlay);
    }

    protected void displayBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        onImageLoadFinished(bitmap != null);
    }

    protected void displayDrawable(BitmapDrawable drawable) {
        imageView.setImageDrawable(drawable);
        onImageLoadFinished(drawable != null);
    }

    /** Called once the image is shown ({@code playback} true) or has failed to load. */
    protected void onImageLoadFinished(boolean playback) {
        progressView.setVisibility(View.GONE);
        placeholderView.setVisibility(playback ? View.GONE : View.VISIBLE);
    }

    public void showLoadError() {
        onImageLoadFinished(false);
    }

    protected void cleanup() {
        imageView.setImageDrawable(null);
    }
}
