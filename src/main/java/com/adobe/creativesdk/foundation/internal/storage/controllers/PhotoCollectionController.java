/*
 * Shows photo collections in the photo grid, opens them on tap, and caches and decodes their cover
 * thumbnails through a ReusableImageBitmapWorker. Collections come from a
 * PhotoCollectionsDataSource, read lazily by the inner adapter's getPhotos, which is optionally
 * narrowed by the text that applyFilter sets before reloading. A tap builds an open-collection
 * page command from the collection's and catalog's ids and names, and a long press asks the
 * listener for actions. The caching and decoding methods dereference the worker, so
 * setBitmapWorker must be called first. The adapter field is set in createCellFactory and then
 * used by the click handlers and applyFilter.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.internal.storage.StorageItem;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobePhoto;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.util.ArrayList;

public class PhotoCollectionController extends PhotoGridController {
    /**
     * Null until setBitmapWorker is called. It backs getCachedRendition, cacheRendition and
     * decodeRendition.
     */
    private ReusableImageBitmapWorker bitmapWorker;
    private com.adobe.creativesdk.foundation.internal.storage.PhotoCollectionsDataSource dataSource;
    private PhotoCollectionAdapter adapter;
    private int selectedPosition = -1;

    public PhotoCollectionController(Context context) {
        super(context);
    }

    @Override
    protected Bitmap getCachedRendition(String collectionId, AdobeAssetFileRenditionType size, AssetRenditionOptions options) {
        // The key concatenates id, rendition ordinal, height and width. For example, "abc" with
        // ordinal 2, height 100 and width 200 gives "abc2100200". cacheRendition and
        // decodeRendition build the same key, so entries match.
        BitmapDrawable bd = this.bitmapWorker.getBitmapFromCache(collectionId + size.ordinal() + options.height + options.width);
        return (bd != null) ? bd.getBitmap() : null;
    }


    /**
     * Requires the collection to have a catalog, since the catalog's id and name are read
     * unconditionally.
     */
    protected CommandModels.PageCommand createCollectionCommand(AdobePhotoCollection collection) {
        com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c.OpenPhotoCollectionCommand pageCommand = new com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c.OpenPhotoCollectionCommand();
        pageCommand.setCollectionId(collection.getId());
        pageCommand.setCollectionName(collection.getName());
        pageCommand.setCatalogId(collection.getCatalog().getId());
        pageCommand.setCatalogName(collection.getCatalog().getName());
        return pageCommand;
    }

    @Override
    protected void onItemClick(int position) {
        // Only collection items open, and nothing happens when the listener reference returns
        // null.
        StorageItem item = adapter.getItem(position);
        if ((item != null) && (item.asset != null) && (item.asset instanceof AdobePhotoCollection)) {
            AdobePhotoCollection collection = (AdobePhotoCollection) item.asset;
            AssetBrowserListener listener = listenerRef.get();
            if (listener != null) {
                listener.onOpenFolder(createCollectionCommand(collection));
            }
        }
    }

    @Override
    protected void onItemLongClick(int position, View view) {

        // Forwards the pressed view with the collection so the listener can anchor its action UI.
        // Null items and a missing listener are skipped.
        StorageItem item = adapter.getItem(position);
        if(item != null) {
            AdobePhotoCollection collection = (AdobePhotoCollection) item.asset;
            AssetBrowserListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAssetActionRequested(collection, view);
            }
        }
    }

    public void setBitmapWorker(ReusableImageBitmapWorker bitmapWorker) {
        this.bitmapWorker = bitmapWorker;
    }

    public void setDataSource(com.adobe.creativesdk.foundation.internal.storage.PhotoCollectionsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * getPhotos reads the filter only while its cached list is null. Matching then goes through
     * getCollectionsMatching instead of getCollections.
     */
    public void applyFilter(String filter) {
        adapter.filterEnabled = true;
        adapter.filterText = filter;
        reloadData();
    }


    @Override
    protected boolean cacheRendition(Bitmap bitmap, String collectionId, AdobeAssetFileRenditionType size, AssetRenditionOptions options) {
        // Uses the same key as getCachedRendition and always reports success.
        this.bitmapWorker.addBitmapToCache(collectionId + size.ordinal() + options.height + options.width, bitmap);
        return true;
    }

    @Override
    protected boolean decodeRendition(byte[] data, String collectionId, AdobeAssetFileRenditionType size, AssetRenditionOptions options, final SuccessCallback<Bitmap> bitmapCallback, final ErrorCallback<AdobeAssetException> errorCallback) {
        // The worker produces a BitmapDrawable, which is unwrapped to a Bitmap for the caller.
        // Worker errors pass through unchanged. The method returns true whether or not decoding
        // later succeeds.
        String key = collectionId + size.ordinal() + options.height + options.width;
        this.bitmapWorker.loadImage(key, data, new SuccessCallback<BitmapDrawable>() {

            @Override
            public void onSuccess(BitmapDrawable bitmap) {
                bitmapCallback.onSuccess(bitmap.getBitmap());
            }
        }, new ErrorCallback<AdobeAssetException>() {
            @Override
            public void onError(AdobeAssetException data) {
                //Error occurred in bitmap worker.
                errorCallback.onError(data);
            }
        });
        return true;
    }


    @Override
    protected BaseAssetAdapter createCellFactory(Context context) {
        // Kept in a field so the click handlers and applyFilter can reach the adapter.
        adapter = new PhotoCollectionAdapter(getHostActivity());
        return adapter;
    }


    /**
     * The filter fields are set by applyFilter and read in getPhotos.
     */
    protected class PhotoCollectionAdapter extends PhotoGridAdapter {
        boolean filterEnabled = false;
        String filterText = "";

        public PhotoCollectionAdapter(Context context) {
            super(context);
        }

        /**
         * Hook to let derived cells to set common elements of the cell.
         *
         * @param cell - The cell to setup.
         */
        @Override
        protected void setupCell(AssetGridCell cell) {
            // Collection cells are square and center-cropped. They show no checkbox, date or size,
            // only the file icon, and their action menu is hidden on non-tablet devices.
            cell.setImageAspectRatio(1.0f);
            cell.checkBox.setVisibility(View.GONE);
            cell.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final LinearLayout linearLayout = (LinearLayout) cell.getRootView().findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_bottom_title_section);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView fileModifiedDateTextView = (TextView) linearLayout.findViewById(R.id.adobe_csdk_assetview_file_modified_date);
            final TextView fileSizeTextView = (TextView) linearLayout.findViewById(R.id.adobe_csdk_assetview_file_size);

            final ImageView fileIcon = (ImageView) linearLayout.findViewById(R.id.adobe_csdk_assetview_file_icon);
            fileModifiedDateTextView.setVisibility(View.GONE);
            fileSizeTextView.setVisibility(View.GONE);

            cell.actionContainer = (RelativeLayout) linearLayout.findViewById(R.id.adobe_csdk_files_menu_icon);
            if (!FolderUtils.isTablet(PhotoCollectionController.this.getHostActivity()))
                cell.actionContainer.setVisibility(View.GONE);

            fileIcon.setVisibility(View.VISIBLE);

        }

        @Override
        protected ArrayList<AdobePhoto> getPhotos() {
            // The list is built once and reused until resetItems clears it. If there is no data
            // source, or the source returns null, photos stays null, the count is 0, and the next
            // call queries again. The result is copied into a new list.
            if (this.photos == null) {
                if (dataSource != null) {
                    ArrayList<AdobePhoto> sourcePhotos = null;

                    if (filterEnabled) {
                        sourcePhotos = dataSource.getCollectionsMatching(filterText);
                    } else {
                        sourcePhotos = dataSource.getCollections();
                    }

                    if (sourcePhotos != null) {
                        photos = new ArrayList<>(sourcePhotos);
                    }
                }
            }

            return this.photos;
        }
    }
}
