/*
 * Holds the setup and binding shared by the asset browser's RecyclerView grid, while subclasses
 * supply the views, layout, cells, data, selection and thumbnail caching. initialize must run
 * before reloadData or any binding, because it creates the adapter and attaches it. The inner
 * BaseAssetAdapter binds each position's StorageItem to an AssetViewCell and records the bound
 * item in the cell. Rebinding a cell to a different item first cancels the old item's transfer and
 * resets the cell, and thumbnail callbacks check that the cell still shows their item, so late
 * results for a recycled cell are dropped. The listener is held only weakly.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.storage.StorageItem;
import com.adobe.creativesdk.foundation.internal.storage.model.util.RenditionSizes;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetFolder;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.lang.ref.WeakReference;

/**
 * A grid of storage items in the asset browser. initialize() makes the view, list, layout and
 * cell adapter of the subclass; the adapter binds each item to a cell, loads its thumbnail through
 * the subclass's cache and tells the subclass of taps: a file tap toggles its selection while
 * selection is on, any other tap is onItemClick, a long press onItemLongClick.
 */
public abstract class AssetBrowserAdapter {

    /**
     * The context given at construction. getHostActivity casts it, so it must be an Activity
     * whenever that method is called.
     */
    private final Context context;
    private View mainView;
    protected BaseAssetAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as an empty weak reference, so readers get a null listener instead of a null
     * reference. A listener with no other strong reference can be collected.
     */
    protected WeakReference<AssetBrowserListener> listenerRef = new WeakReference<>(null);
    /** The view type of positions outside the data. */
    protected int layoutType;

    public AssetBrowserAdapter(Context context) {
        this.context = context;
    }

    protected Activity getHostActivity() {
        return (Activity) context;
    }

    /**
     * createView runs before getRecyclerView, so a subclass can build its views there first. The
     * layout manager and decoration are set before the adapter is attached.
     */
    public void initialize(Context context) {
        // AssetViewCell receives the application context rather than the one passed in.
        AssetViewCell.initContext(context.getApplicationContext());
        mainView = createView(context);
        recyclerView = getRecyclerView(context);
        recyclerView.setLayoutManager(createLayoutManager(context));
        recyclerView.addItemDecoration(createItemDecoration(recyclerView, context));
        adapter = createCellFactory(context);
        recyclerView.setAdapter(adapter.getRecyclerAdapter());
        // Pull to refresh is wired only when a subclass has set swipeRefreshLayout by this point,
        // for example in createView.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is turned off right after the redraw and does not wait for any
                    // load.
                    reloadData();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public View getMainView() {
        return mainView;
    }

    public void setListener(AssetBrowserListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /** Shows the items anew. */
    public void reloadData() {
        // resetItems lets the subclass rebuild its items before every position is rebound.
        adapter.resetItems();
        adapter.notifyDataSetChanged();
    }

    protected abstract View createView(Context context);

    protected abstract RecyclerView getRecyclerView(Context context);

    protected abstract RecyclerView.LayoutManager createLayoutManager(Context context);

    protected abstract RecyclerView.ItemDecoration createItemDecoration(RecyclerView list, Context context);

    protected abstract BaseAssetAdapter createCellFactory(Context context);

    protected abstract void onItemClick(int position);

    protected abstract void onItemLongClick(int position, View view);

    protected abstract Bitmap getCachedRendition(String resourceId, AdobeAssetFileRenditionType renditionType,
                                                 AssetRenditionOptions options);

    protected abstract boolean cacheRendition(Bitmap bitmap, String resourceId, AdobeAssetFileRenditionType type,
                                              AssetRenditionOptions options);

    /** Decodes and caches rendition data; false when the caller is to decode it. */
    protected abstract boolean decodeRendition(byte[] bytes, String resourceId, AdobeAssetFileRenditionType renditionType,
                                               AssetRenditionOptions options, SuccessCallback<Bitmap> successCallback,
                                               ErrorCallback<AdobeAssetException> errorCallback);

    /** Loads the item's thumbnail into the callback; false when the item has none. */
    protected abstract boolean loadThumbnail(StorageItem item, AdobeAssetFileRenditionType type, AssetRenditionOptions options,
                                             AssetCallback<Bitmap, AdobeCSDKException> callback);

    protected abstract boolean isItemSelected(StorageItem item);

    /** Whether the item passes the grid's filter. */
    protected boolean isItemVisible(StorageItem item) {
        // By default every item passes.
        return true;
    }

    /** Stops the thumbnail download of an item whose cell shows another one now. */
    abstract void cancelTransfer(StorageItem item);

    public abstract void toggleSelection(AssetViewCell cell);

    public abstract boolean isSelectionEnabled();

    protected void updateCellState(AssetViewCell cell, boolean protectionStatusChanged, boolean hidden, boolean protect) {
    }

    protected void updateFolderCell(AssetViewCell cell, boolean showShareIcon, boolean isReadOnly, boolean isOwner) {
    }

    /** The cell of one list position. */
    static class CellHolder extends RecyclerView.ViewHolder {
        final AssetViewCell cell;

        CellHolder(AssetViewCell cell) {
            // The holder's item view is the cell's root view, so recycling and the tap listeners
            // both work on that one view.
            super(cell.getRootView());
            this.cell = cell;
        }
    }

    /** The items of the grid and their cells. */
    public abstract class BaseAssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected final Context context;

        public BaseAssetAdapter(Context context) {
            this.context = context;
        }

        protected abstract int getDataCount();

        protected abstract StorageItem getItemForPosition(int position);

        protected abstract AssetViewCell createCellForType(ViewGroup parent, int viewType);

        protected abstract boolean isFileItem(StorageItem item);

        protected abstract boolean isCellUpToDate(AssetViewCell cell, StorageItem item);

        protected abstract void resetItems();

        protected abstract boolean hasThumbnail(StorageItem item);

        protected void bindFolderCell(AssetViewCell cell, AssetFolder folder, boolean showShareIcon, boolean isReadOnly) {
        }

        /**
         * A position outside 0 to getItemCount() - 1 gives null without asking the subclass.
         */
        public StorageItem getItem(int position) {
            return position >= 0 && position < getItemCount() ? getItemForPosition(position) : null;
        }

        @Override
        public int getItemCount() {
            return getDataCount();
        }

        public RecyclerView.Adapter<RecyclerView.ViewHolder> getRecyclerAdapter() {
            return this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CellHolder(createCellForType(parent, viewType));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AssetViewCell cell = ((CellHolder) holder).cell;
            StorageItem item = getItem(position);
            // The position is updated even on the early return below, so taps report the cell's
            // current position after items move.
            cell.setPosition(position);
            // When the cell holds the same item object and the subclass says the cell is current,
            // nothing is rebound, which keeps its thumbnail and listeners.
            if (cell.boundData == item && isCellUpToDate(cell, item)) {
                return;
            }
            // A recycled cell that showed another item has that item's download cancelled and is
            // reset before the new item is bound.
            if (cell.boundData != null) {
                unbindCell(cell, cell.boundData, position);
            }
            cell.boundData = item;
            cell.setAssetId(item.guid);
            cell.setTitle(item.name);
            cell.setMd5Hash(item.md5Hash);
            bindCell(cell, item, position);
        }

        protected void unbindCell(AssetViewCell cell, StorageItem item, int position) {
            cancelTransfer(item);
            cell.reset();
            cell.setPosition(position);
        }

        protected void bindCell(final AssetViewCell cell, final StorageItem item, int position) {
            // Files show their size, date and selection. A folder gets the folder hooks, with its
            // protection passed as the read-only flag and as the protect state. Any other item
            // gets only the common fields set above.
            if (isFileItem(item)) {
                cell.setSize(item.fileSize);
                cell.setDate(item.modificationDate);
                cell.setSelected(isSelectionEnabled() && isItemSelected(item));
            } else if (item.asset instanceof AssetFolder) {
                AssetFolder folder = (AssetFolder) item.asset;
                bindFolderCell(cell, folder, false, folder.isProtected());
                updateFolderCell(cell, false, folder.isProtected(), true);
                updateCellState(cell, false, item.showHidden, folder.isProtected());
            }
            View view = cell.getRootView();
            // The listeners read cell.boundData and cell.getPosition() at tap time rather than at
            // bind time, so they follow the cell's current item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectionEnabled() && isFileItem(cell.boundData)) {
                        toggleSelection(cell);
                    } else {
                        onItemClick(cell.getPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick(cell.getPosition(), v);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            if (hasThumbnail(item)) {
                AssetRenditionOptions options = FontAnalytics.getRenditionOptions(RenditionSizes.THUMBNAIL_SIZE);
                loadThumbnail(item, AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options,
                        new AssetCallback<Bitmap, AdobeCSDKException>() {
                            @Override
                            public void onCompletion(Bitmap bitmap) {
                                // Drops the bitmap if the cell was rebound to another item in the
                                // meantime.
                                if (cell.boundData == item) {
                                    cell.showThumbnail(bitmap, 1f, false);
                                }
                            }

                            @Override
                            public void onError(AdobeCSDKException error) {
                                if (cell.boundData == item) {
                                    // On error, a cell still bound to this item shows its
                                    // thumbnail with no bitmap.
                                    cell.showThumbnail(null, 1f, false);
                                }
                            }

                            @Override
                            public void onCancellation() {
                            }

                            @Override
                            public void onProgress(double fractionDone) {
                            }
                        });
            }
        }
    }
}
