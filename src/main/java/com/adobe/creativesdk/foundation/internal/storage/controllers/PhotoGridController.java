/*
 * Base controller for photo grids shown in a staggered RecyclerView. It inflates the layout, sets
 * the column count and spacing, tracks multi-selection through SelectedAssets, and loads
 * thumbnails. loadThumbnail first asks the subclass's getCachedRendition; on a miss it downloads
 * bytes (a collection's cover or an asset's "thumbnail2x" rendition), passes them through the
 * subclass's decodeRendition, and forwards the result, progress, cancellation and errors to the
 * caller's callback. The inner PhotoGridAdapter wraps the subclass's getPhotos list as
 * StorageItems on demand, and resetItems drops the list so the next read rebuilds it.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.adobe.creativesdk.foundation.internal.storage.AssetSelectionManager;
import com.adobe.creativesdk.foundation.internal.storage.SelectedAssets;
import com.adobe.creativesdk.foundation.internal.storage.StorageItem;
import com.adobe.creativesdk.foundation.internal.storage.controllers.utils.GridSpacingDecoration;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.DisplayUtils;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobePhoto;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAssetRendition;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;
import com.adobe.creativesdk.foundation.storage.AdobePhotoException;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.util.ArrayList;

public abstract class PhotoGridController extends AssetBrowserAdapter {
    public PhotoGridController(Context context) {
        super(context);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(RecyclerView recyclerView, Context context) {
        return new GridSpacingDecoration(4, getHostActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createView(Context context) {

        // With a non-null root, inflate attaches the layout to the new FrameLayout and returns
        // that FrameLayout, so the lookups search inside it. The inherited recyclerView field set
        // here is what getRecyclerView returns, so createView must run first.
        View photosGridView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adobe_storage_assets_gridview, new FrameLayout(context));
        swipeRefreshLayout = (SwipeRefreshLayout) photosGridView.findViewById(R.id.adobe_csdk_gridview_swipe_refresh_layout);
        recyclerView = (RecyclerView) photosGridView.findViewById(R.id.adobe_csdk_storage_assetbrowser_StaggeredGridView);
        // The tag marks the recycler view for automation lookup.
        recyclerView.setTag(R.integer.adobe_csdk_AUTOMATION_PHOTOS_ASSET_RECYCLER_VIEW, "PHOTOS_ASSET_RECYCLER_VIEW");

        return photosGridView;
    }

    @Override
    public void toggleSelection(AssetViewCell cell) {
        // Only photo assets toggle, and only while multi-select is enabled. The cell state and the
        // SelectedAssets membership flip together, so isItemSelected and the visible state agree.
        int position = cell.getPosition();
        StorageItem item = adapter.getItem(position);
        AdobePhoto photo = (AdobePhoto) item.asset;

        if ((photo != null) && photo instanceof AdobePhotoAsset && AssetSelectionManager.isMultiSelectEnabled()) {
            AdobePhotoAsset assetPhoto = (AdobePhotoAsset) photo;
            if (cell.isSelected()) {
                cell.setSelected(false);
                SelectedAssets.removeAsset(assetPhoto);
            } else {
                cell.setSelected(true);
                SelectedAssets.addAsset(assetPhoto);
            }
        }
    }


    @Override
    protected boolean isItemSelected(StorageItem item) {
        // Selection is read from the shared SelectedAssets store, not from the cell. Collections
        // are never selected.
        if (item.asset instanceof AdobePhotoAsset) {
            AdobePhotoAsset photo = (AdobePhotoAsset) item.asset;
            if (SelectedAssets.containsAsset(photo)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected boolean loadThumbnail(StorageItem item, AdobeAssetFileRenditionType size, AssetRenditionOptions options, final AssetCallback<Bitmap, AdobeCSDKException> callback) {

        // A collection with a cover is keyed by the cover's id, so the cache lookup and decode use
        // the cover image. Every other item is keyed by its guid.
        String collectionId = item.guid;
        if (item.asset instanceof AdobePhotoCollection) {
            AdobePhotoCollection collection = (AdobePhotoCollection) item.asset;
            if (collection.getCover() != null)
                collectionId = collection.getCover().getId();
        }

        // A cache hit completes synchronously, without a download.
        Bitmap bitmap = getCachedRendition(collectionId, size, options);
        if (bitmap != null) {
            callback.onCompletion(bitmap);
        } else {
            final String itemKey = collectionId;
            final AssetCallback<byte[], AdobePhotoException> assetCallback = new AssetCallback<byte[]
                    , AdobePhotoException>() {

                @Override
                public void onCompletion(byte[] data) {
                    // The decoded bitmap or error is relayed to the original callback under the
                    // same key used for the cache lookup.
                    PhotoGridController.this.decodeRendition(data, itemKey, size, options, new SuccessCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            callback.onCompletion(bitmap);
                        }
                    }, new ErrorCallback<AdobeAssetException>() {
                        @Override
                        public void onError(AdobeAssetException data) {
                            callback.onError(data);
                        }
                    });

                }

                @Override
                public void onCancellation() {
                    callback.onCancellation();
                }

                @Override
                public void onProgress(double v) {
                    callback.onProgress(v);
                }

                @Override
                public void onError(AdobePhotoException adobePhotoException) {
                    callback.onError(adobePhotoException);
                }
            };

            // Collections download their cover through the data source. Assets use their
            // "thumbnail2x" rendition and complete with a null bitmap when it is absent. Any other
            // item type starts no download and invokes no callback.
            if (item.asset instanceof AdobePhotoCollection)
                com.adobe.creativesdk.foundation.internal.storage.PhotoCollectionsDataSource.downloadCoverThumbnail((AdobePhotoCollection) item.asset, assetCallback);
            else if (item.asset instanceof AdobePhotoAsset) {
                AdobePhotoAsset photo = (AdobePhotoAsset) item.asset;
                AdobePhotoAssetRendition photoRendition = photo.getRenditions().get("thumbnail2x");
                if(photoRendition != null) {
                    photo.downloadRendition(photoRendition, assetCallback);
                }
                else {
                    callback.onCompletion(null);
                }
            }
        }
        // Returns true on every path, including when no download is started.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RecyclerView getRecyclerView(Context context) {
        return recyclerView;
    }

    @Override
    void cancelTransfer(StorageItem item) {
        // Only photo assets have a rendition request to cancel here. Collection cover downloads
        // are not cancelled.
        if (item.asset instanceof AdobePhotoAsset) {
            AdobePhotoAsset asset = (AdobePhotoAsset) item.asset;
            asset.cancelRenditionRequest();
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The column count depends on the host activity's display. Moving items between spans
        // fills the gaps that cells of uneven height leave.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(DisplayUtils.getColumnCount(getHostActivity()), StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        return staggeredGridLayoutManager;
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }


    /**
     * Subclasses supply the photo list through getPhotos and may customize new cells in setupCell.
     */
    protected abstract class PhotoGridAdapter extends BaseAssetAdapter {
        ArrayList<AdobePhoto> photos;

        public PhotoGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getDataCount() {
            // A null list counts as 0 items.
            return (getPhotos() != null) ? getPhotos().size() : 0;
        }

        @Override
        protected StorageItem getItemForPosition(int position) {
            ArrayList<AdobePhoto> photos = getPhotos();
            // An out-of-range position or a null list gives null. Otherwise a fresh StorageItem is
            // built on each call.
            return (photos != null && position >= 0 && position < photos.size()) ? toAssetItem(photos.get(position)) : null;
        }

        /**
         * Creates a new cell inflated into the given parent.
         *
         * @param parent The parent View for the new cell.
         * @param i      - Not used.
         * @return The new cell.
         */
        @Override
        protected AssetViewCell createCellForType(ViewGroup parent, int i) {
            // Every cell uses the same layout, whatever the view type, and subclasses adjust it in
            // setupCell.
            AssetGridCell cell = new AssetGridCell();
            cell.inflateView(PhotoGridController.this.getHostActivity().getLayoutInflater()
                    , R.layout.adobe_generic_staggered_assetviewcell, parent);

            setupCell(cell);
            return cell;
        }

        /**
         * Retrieve the Id of the photo.
         *
         * @param photo - The photo for which the key is required.
         * @return The key for the photo.
         */
        protected String getPhotoKey(AdobePhoto photo) {
            // The name becomes the item's display name. Photo types other than collections and
            // assets get null.
            String assetKey = null;
            if (photo instanceof AdobePhotoCollection) {
                AdobePhotoCollection collection = (AdobePhotoCollection) photo;
                assetKey = collection.getName();
            } else if (photo instanceof AdobePhotoAsset) {
                AdobePhotoAsset asset = (AdobePhotoAsset) photo;
                assetKey = asset.getName();
            }
            return assetKey;
        }

        protected abstract ArrayList<AdobePhoto> getPhotos();

        /**
         * Hook to let derived cells to set common elements of the cell. Add any listeners common to
         * all cells to this method.
         *
         * @param cell - The cell to setup.
         */
        protected void setupCell(AssetGridCell cell) {
        }

        @Override
        protected boolean hasThumbnail(StorageItem photo) {
            // Every item is treated as having a thumbnail, so loadThumbnail is asked for each one.
            return true;
        }


        @Override
        protected boolean isFileItem(StorageItem item) {
            // Photos and collections are never file items.
            return false;
        }

        /**
         * Refreshes the selection state of a cell that still shows the given photo asset.
         *
         * @param assetViewCell - The asset cell to customize.
         * @param item          - The item related to the cell.
         * @return True if the item has been updated.
         */
        @Override
        protected boolean isCellUpToDate(AssetViewCell assetViewCell, StorageItem item) {
            // Returns true only for a photo asset whose cell already shows the same id, compared
            // ignoring case. In that case the selection highlight is resynced when multi-select is
            // on. Collections always return false.
            boolean isUpdated = false;
            if (item.asset instanceof AdobePhotoAsset) {
                String cellItemId = assetViewCell.getAssetId();
                String itemId = item.guid;
                if (cellItemId != null && itemId != null && cellItemId.equalsIgnoreCase(itemId)) {
                    if (AssetSelectionManager.isMultiSelectEnabled()) {
                        boolean isSelected = assetViewCell.isSelected();
                        boolean shouldBeSelected = PhotoGridController.this.isItemSelected(item);
                        if (isSelected != shouldBeSelected)
                            assetViewCell.setSelected(shouldBeSelected);
                    }
                    isUpdated = true;
                }
            }

            return isUpdated;
        }

        /**
         * The guid comes from the photo id, which isCellUpToDate compares against the cell's asset
         * id. The md5 hash exists only for assets.
         */
        StorageItem toAssetItem(AdobePhoto photo) {
            StorageItem item = new StorageItem();
            item.asset = photo;
            item.guid = photo.getId();
            item.name = getPhotoKey(photo);
            item.creationDate = photo.getCreationDate();
            item.modificationDate = photo.getModificationDate();
            item.md5Hash = (photo instanceof AdobePhotoAsset) ?  ((AdobePhotoAsset)photo).getMd5() : null;

            return item;
        }

        @Override
        protected void resetItems() {
            // Clears the cached list, so the next getPhotos call queries the data again.
            this.photos = null;
        }
    }
}
