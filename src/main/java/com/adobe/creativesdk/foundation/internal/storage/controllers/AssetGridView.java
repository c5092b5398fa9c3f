/*
 * Grid form of the asset browser. It builds a staggered grid RecyclerView inside a swipe-refresh
 * layout, supplies factories for grid asset, folder and upload cells, and keeps thumbnail
 * renditions in a ReusableImageBitmapWorker given through setImageWorker. getCachedRendition,
 * cacheRendition and decodeRendition build the same cache key, so a bitmap stored or decoded by
 * one is found by the others. setFoldersHidden makes taps on restricted folders do nothing and is
 * passed on to folder cells. The image worker must be set before any rendition is looked up,
 * stored or decoded.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.internal.storage.StorageItem;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.UploadCell;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.UploadCells;
import com.adobe.creativesdk.foundation.internal.storage.controllers.utils.GridSpacingDecoration;
import com.adobe.creativesdk.foundation.internal.utils.DisplayUtils;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AssetFolder;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

public class AssetGridView extends AssetThumbnailController {
    private RecyclerView recyclerView;
    /**
     * When true, restricted folders ignore taps, and updateFolderCell hands the flag to folder
     * cells.
     */
    private boolean foldersHidden = false;
    private ReusableImageBitmapWorker imageWorker;

    /****************************************************************************
     * Constructors
     ****************************************************************************/
    public AssetGridView(Context context) {
        super(context);

    }

    /****************************************************************************
     * Overridden from AssetThumbnailController
     ****************************************************************************/
    @Override
    protected Bitmap getCachedRendition(String ident, AdobeAssetFileRenditionType renditionType, AssetRenditionOptions options) {
        // The key joins ident, the rendition type ordinal, height and width with no separator:
        // ident "a1", ordinal 2, height 100 and width 50 give "a1210050". It must stay identical
        // to the key built in cacheRendition and decodeRendition.
        BitmapDrawable drawable = imageWorker.getBitmapFromCache(
                ident + renditionType.ordinal() + options.height + options.width);
        // A cache miss yields null.
        return (drawable != null) ? drawable.getBitmap() : null;
    }

    @Override
    protected View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the layout to the new FrameLayout and returns that
        // FrameLayout, so v is the wrapper and the lookups below search beneath it.
        View v = inflater.inflate(R.layout.adobe_storage_assets_gridview, new FrameLayout(context));
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.adobe_csdk_gridview_swipe_refresh_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.adobe_csdk_storage_assetbrowser_StaggeredGridView);
        recyclerView.setTag(R.integer.adobe_csdk_AUTOMATION_FILES_ASSET_RECYCLER_VIEW, "FILES_ASSET_RECYCLER_VIEW");
        return v;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(RecyclerView list, Context context) {
        return new GridSpacingDecoration(4, getHostActivity());
    }

    @Override
    protected void onItemClick(int index) {
        StorageItem item = adapter.getItem(index);

        // A null item gives a null object, which fails the instanceof check and falls through to
        // normal click handling.
        Object object = (item != null) ? item.asset : null;

        // Restricted folders are ignored only while folders are hidden. Otherwise the base class
        // handles the click.
        if (object instanceof AssetFolder && ((AssetFolder) object).isRestricted() && foldersHidden) {
            return;
        }

        super.onItemClick(index);
    }

    public void setImageWorker(ReusableImageBitmapWorker worker) {
        this.imageWorker = worker;
    }

    /**
     * The cell here is always a FolderViewCell, and it also receives the current foldersHidden
     * flag.
     */
    @Override
    protected void updateFolderCell(AssetViewCell cell, boolean showShareIcon, boolean isReadOnly, boolean isOwner) {
        ((FolderViewCell) cell).applyFolderState(showShareIcon, isReadOnly, isOwner, foldersHidden);
    }

    @Override
    protected boolean cacheRendition(Bitmap bitmap, String cacheKey, AdobeAssetFileRenditionType type, final AssetRenditionOptions myRenditionOptions)
    {
        // Stored under the same key that getCachedRendition reads, so a later lookup hits. Always
        // reports success.
        imageWorker.addBitmapToCache(
                cacheKey + type.ordinal() + myRenditionOptions.height + myRenditionOptions.width,
                bitmap);

        return true;
    }

    @Override
    protected boolean decodeRendition(byte[] bytes, String cacheKey, AdobeAssetFileRenditionType mySelectedRenditionType,
                        final AssetRenditionOptions myRenditionOptions, final SuccessCallback<Bitmap> onSuccess,
                        final ErrorCallback<AdobeAssetException> onError)
    {
        // Decoding runs in the worker under the same cache key. Returning true only means the
        // request was handed off: the result arrives later through onSuccess with the bitmap
        // unwrapped, or through onError.
        imageWorker.loadImage(
                cacheKey + mySelectedRenditionType.ordinal() + myRenditionOptions.height + myRenditionOptions.width,
                bytes,
                new SuccessCallback<BitmapDrawable>() {
                    @Override
                    public void onSuccess(BitmapDrawable value) {
                        onSuccess.onSuccess(value.getBitmap());
                    }
                }, new ErrorCallback() {
                    public void handleError(AdobeAssetException value) {
                        onError.onError(value);
                    }

                    @Override
                    public void onError(Object data) {
                        handleError((AdobeAssetException) data);
                    }
                });

        return true;
    }

    protected class GridCellFactory extends AssetListAdapter {

        public GridCellFactory(Context context) {
            super(context);
        }

        @Override
        protected void bindFolderCell(AssetViewCell cell, AssetFolder folder, boolean showShareIcon, boolean isReadOnly) {
            // Grid folder cells take only the shared and read-only state here. The folder itself
            // is not used.
            FolderViewCell folderCell = (FolderViewCell) cell;
            folderCell.setFolderState(showShareIcon, isReadOnly);
        }

        @Override
        protected AssetViewCell createAssetCell(ViewGroup parent) {
            AssetGridCell cell = new AssetGridCell();
            cell.inflateView(getHostActivity().getLayoutInflater(), R.layout.adobe_generic_staggered_assetviewcell, parent);
            return cell;
        }

        @Override
        protected AssetViewCell createFolderCell(ViewGroup parent) {
            FolderViewCell cell = new FolderViewCell();
            cell.inflateView(getHostActivity().getLayoutInflater(), R.layout.adobe_assetview_assetsgrid_folderviewcell, parent);
            // New folder cells start in the empty state until data is bound to them.
            cell.setEmptyState(true);
            return cell;
        }

    }

    protected class UploadCellFactory extends UploadAssetAdapter {

        public UploadCellFactory(Context context) {
            super(context);
        }

        @Override
        protected UploadCell createUploadCell(ViewGroup parent) {
            UploadCells.UploadCellView cell = new UploadCells.UploadCellView();
            // Upload cells reuse the same staggered layout as asset cells.
            cell.inflateView(getHostActivity().getLayoutInflater(), R.layout.adobe_generic_staggered_assetviewcell, parent);
            return cell;
        }
    }

    public void setFoldersHidden(boolean foldersHidden) {
        this.foldersHidden = foldersHidden;
    }

    @Override
    protected AssetBrowserAdapter.BaseAssetAdapter createCellFactory(Context context) {
        return new GridCellFactory(context);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The column count comes from the display. The gap strategy lets items move between spans
        // to close gaps that appear when item heights change.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(DisplayUtils.getColumnCount(getHostActivity()), StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        return manager;
    }

    @Override
    protected UploadAssetAdapter createAdapter() {
        return new UploadCellFactory(getHostActivity());
    }

    @Override
    protected RecyclerView getRecyclerView(Context context)
    {
        return recyclerView;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
    }
}
