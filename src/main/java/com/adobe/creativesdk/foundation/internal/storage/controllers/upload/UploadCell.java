/*
 * Adds an upload progress bar and status-driven dimming to an asset grid cell. initViews builds a
 * 2dp determinate bar (0–100) and adds it to the subclass's root layout, so setProgress and the
 * show/hide methods need initViews to have run first. setStatus records the status and then
 * switches the bar and the dimming. The stored status also feeds setCellAlpha, which keeps pending
 * and in-progress cells at half alpha whatever is requested. Subclasses supply the root layout and
 * may move the bar or react to completion and errors through the empty hooks.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetGridCell;
import com.adobe.creativesdk.foundation.internal.storage.controllers.FolderUtils;
import com.adobe.creativesdk.foundation.resources.R;

public abstract class UploadCell extends AssetGridCell {

    /**
     * Starts as YetToStart, so setCellAlpha forces 0.5 until some other status is set.
     */
    private AdobeUploadAssetData.UploadStatus mStatus = AdobeUploadAssetData.UploadStatus.YetToStart;
    protected ProgressBar mProgressBar;

    public void setProgress(double progress) {
        // Reaching 100 fires the completion hook before the bar is updated; the fraction is
        // truncated, so 99.9 shows as 99.
        if (progress >= 100) {
            onProgressComplete();
        }
        mProgressBar.setProgress((int) progress);
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        applyProgressColor(Color.rgb(32,152,245));
        applyDimming(true);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
        applyDimming(false);
    }

    public void showPending() {
        showProgress();
        applyDimming(true);
    }

    @Override
    protected void setCellAlpha(float alpha) {
        float newAlpha = alpha;
        // Started is not listed because its showProgress path already asks for 0.5, while
        // Completed and Error keep the requested alpha; in these two states hideProgress cannot
        // undim the cell.
        if (mStatus == AdobeUploadAssetData.UploadStatus.YetToStart || mStatus == AdobeUploadAssetData.UploadStatus.InProgress) {
            newAlpha = 0.5f;
        }
        super.setCellAlpha(newAlpha);
    }

    private void applyDimming(boolean dim) {
        setCellAlpha(dim ? 0.5f : 1);
    }

    public void onProgressComplete() {

    }

    public void onError() {

    }

    private void applyProgressColor(int color) {
        Drawable progressDrawable = mProgressBar.getProgressDrawable();
        // SRC mode gives every drawn pixel of the progress drawable the passed color, replacing
        // its own colors.
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
    }

    public void setStatus(AdobeUploadAssetData.UploadStatus status) {
        // The status is stored before any view change so the setCellAlpha calls made below already
        // see the new value.
        mStatus = status;

        if (mStatus == AdobeUploadAssetData.UploadStatus.YetToStart) {
            showPending();
        } else if (mStatus == AdobeUploadAssetData.UploadStatus.Completed) {
            hideProgress();
        } else if (mStatus == AdobeUploadAssetData.UploadStatus.Error) {
            // Error leaves the bar and the dimming as they are and only calls the hook.
            onError();
        } else if (mStatus == AdobeUploadAssetData.UploadStatus.Started || mStatus == AdobeUploadAssetData.UploadStatus.InProgress) {
            showProgress();
        }
    }

    abstract protected android.widget.RelativeLayout getRootLayout();

    @Override
    protected void initViews() {
        super.initViews();
        attachProgressBar();
    }

    /**
     * By default the bar is pinned to the bottom of the root layout; subclasses override this to
     * change where it sits.
     */
    protected void applyLayoutRules(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    protected void initProgressBar(Context c) {

        mProgressBar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
        Drawable progressBarDrawable = c.getResources().getDrawable(R.drawable.asset_upload_progress_bar);
        mProgressBar.setProgressDrawable(progressBarDrawable);

        int height = 2;



        // The bar spans the full width of the root, and its 2dp height is converted to pixels.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, FolderUtils.dpToPixels(height));
        applyLayoutRules(param);
        mProgressBar.setLayoutParams(param);

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    protected void attachProgressBar() {
        initProgressBar(getRootView().getContext());
        // The bar is created with the cell view's context and added last to the root layout, so it
        // is drawn above the earlier children.
        getRootLayout().addView(mProgressBar);

    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    protected void updateSelectionState() {
    }
}
