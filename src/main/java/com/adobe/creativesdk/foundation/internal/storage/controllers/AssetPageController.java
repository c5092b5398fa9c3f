/*
 * Drives one pager page through three states: loading (progress shown), an image (progress and
 * message hidden), and a message that replaces the image. initialize looks up the PhotoView,
 * progress bar and message text inside the view given to setView. Every method after the setters
 * needs initialize to have run first.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.utils.photoview.PhotoView;
import com.adobe.creativesdk.foundation.internal.utils.photoview.PhotoViewAttacher;
import com.adobe.creativesdk.foundation.resources.R;

/**
 * One page of the one-up viewer (layout fragment_vertical_pager): a zoomable image, a progress
 * bar while it loads and a message when it fails or may not be loaded. setView, setContext and
 * setDisplayMetrics come before initialize.
 */
public class AssetPageController {

    protected View view;
    protected Context context;
    protected DisplayMetrics displayMetrics;
    protected PhotoView imageView;
    protected View progressView;
    protected TextView messageView;
    protected AssetViewerControllerSource controllerSource;

    public void setView(View view) {
        this.view = view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDisplayMetrics(DisplayMetrics metrics) {
        displayMetrics = metrics;
    }

    public void setControllerSource(AssetViewerControllerSource source) {
        controllerSource = source;
    }

    public void initialize() {
        // A null view throws here; a layout missing one of these ids leaves that field null, and
        // the state methods then throw.
        imageView = (PhotoView) view.findViewById(R.id.adobe_csdk_asset_image_view);
        progressView = view.findViewById(R.id.adobe_csdk_asset_image_progressbar_new);
        messageView = (TextView) view.findViewById(R.id.adobe_csdk_asset_page_message);
    }

    public PhotoViewAttacher getAttacher() {
        return imageView.getAttacher();
    }

    public void showProgress() {
        // The image is left in place, so an earlier picture stays under the progress bar until a
        // new image or a message replaces it.
        progressView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    public void showPlaceholder() {
        showMessage(R.string.adobe_csdk_one_up_view_preview_not_availabe);
    }

    public void showError() {
        showMessage(R.string.adobe_csdk_asset_page_load_error);
    }

    private void showMessage(int text) {
        progressView.setVisibility(View.GONE);
        // Clearing the image keeps an old picture from showing behind the message.
        imageView.setImageDrawable(null);
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * A null drawable is not treated as an error, unlike in setImageBitmap: the page ends up blank
     * with no message.
     */
    public void setImageDrawable(Drawable drawable) {
        progressView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        imageView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            showError();
            return;
        }
        progressView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        imageView.setImageBitmap(bitmap);
    }

    /** Takes the page off the screen, as when another view of the pages replaces it. */
    public void hide() {
        // INVISIBLE keeps the page's space in the layout, unlike GONE.
        view.setVisibility(View.INVISIBLE);
    }
}
