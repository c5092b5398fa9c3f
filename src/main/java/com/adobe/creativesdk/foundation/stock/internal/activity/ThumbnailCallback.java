/*
 * Handles one finished thumbnail download for one grid cell. The bitmap becomes a drawable, goes
 * into the results screen's bitmap cache under the asset id, and is drawn only if the cell was not
 * reused in the meantime. The cell, the asset and the position are captured when the download
 * starts and compared when it ends.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.AdobeStockException;
import com.adobe.creativesdk.foundation.stock.internal.SearchResultCellView;

/**
 * A downloaded thumbnail goes into the results screen's cache and, while the cell still shows the
 * same asset at the same position, into the cell.
 */
class ThumbnailCallback implements AdobeStockAsset.IThumbnailCallback {

    private final SearchResultsActivity.SearchResultsAdapter adapter;
    private final AdobeStockAsset asset;
    private final SearchResultCellView cellView;
    private final int position;

    ThumbnailCallback(SearchResultsActivity.SearchResultsAdapter adapter, AdobeStockAsset asset,
                      SearchResultCellView cellView, int position) {
        this.adapter = adapter;
        this.asset = asset;
        this.cellView = cellView;
        this.position = position;
    }

    @Override
    public void onThumbnail(Bitmap bitmap) {
        Context context = cellView.getView().getContext();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The cell's context may wrap the activity, so the chain of base contexts is walked until
        // the results screen or a context that is not a wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof SearchResultsActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The drawable is cached whether or not the cell still wants it, so a later bind of the
        // same asset can use it without a new download.
        if (context instanceof SearchResultsActivity && ((SearchResultsActivity) context).bitmapWorker != null) {
            ((SearchResultsActivity) context).bitmapWorker.addBitmapToCache(asset.getAssetId(), drawable);
        }
        // A recycled cell may now show another result, so both the position and the asset must
        // still match before the image replaces what the cell shows.
        if (cellView.getPosition() == position && adapter.isSameAsset(cellView, asset)) {
            cellView.displayThumbnail(drawable, 1.0f, true, asset.isLicensed());
        }
    }

    @Override
    public void onError(AdobeStockException error) {
        // the cell keeps its empty placeholder
    }
}
