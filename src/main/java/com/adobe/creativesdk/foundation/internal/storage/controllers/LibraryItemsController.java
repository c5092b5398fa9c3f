/*
 * Shows the libraries supplied by an AssetProvider as a vertical grid of cards, each with a title,
 * an element count, a status icon and a preview. The base controller's factory hooks build the
 * view, adapter, grid layout manager and spacing decoration, and the column count found there is
 * reused to size rendition requests. LibraryItemsAdapter reads, filters and caches the visible
 * libraries on demand, and onBindViewHolder picks a preview from each library's elements, taking
 * it from the image worker's cache or loading a rendition asynchronously. Reloading or filtering
 * drops the cached list and notifies the adapter, so the next bind reads the provider again. Taps
 * and menu taps go to the browser listener as an asset action or as a resource command.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.core.ACUserAssetType;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.core.LibraryAssetManager;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.factory.ColorThemeFactory;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.model.ColorThemeItem;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.model.ColorThemeResult;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.settings.DisplaySettings;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.thumbnails.ThumbnailLoader;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.LibraryNames;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker;
import com.adobe.creativesdk.foundation.internal.storage.AssetProvider;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandBase;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels.ResourceCommandData;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.controllers.decoration.ItemSpacingDecoration;
import com.adobe.creativesdk.foundation.internal.twowayview.TwoWayLayoutManager;
import com.adobe.creativesdk.foundation.internal.twowayview.widget.GridLayoutManager;
import com.adobe.creativesdk.foundation.internal.twowayview.widget.TwoWayView;
import com.adobe.creativesdk.foundation.internal.utils.DisplayUtils;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetColorUtils;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;
import com.adobe.creativesdk.foundation.storage.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * setAssetProvider supplies the data, and without it the grid is empty. setImageWorker must be
 * called before any library with a previewable element is bound, because onBindViewHolder calls
 * the worker directly.
 */
public class LibraryItemsController extends AssetItemsListView {
    private int lastPosition = -1;
    private TwoWayView itemsView;
    private LibraryItemsAdapter adapter;
    /**
     * Boxed, so it stays null until a holder is created or bound; both places recompute it from
     * FolderUtils.isTablet.
     */
    private Boolean tablet;
    /**
     * Set by both createItemDecoration and createLayoutManager, and later passed to
     * ThumbnailLoader.buildRenditionParams, so previews are requested for the same column count
     * the grid uses.
     */
    private int columnCount;
    private AssetProvider assetProvider;
    private ItemSpacingDecoration spacingDecoration;
    ReusableImageBitmapWorker imageWorker;
    /**
     * Static, so it is shared by every controller instance and is read or written only through the
     * two accessors below.
     */
    private static boolean collectionMode = false;

    public static void setCollectionMode(boolean enabled) {
        collectionMode = enabled;
    }

    public static boolean isCollectionMode() {
        return collectionMode;
    }

    public LibraryItemsController(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context, RecyclerView recyclerView) {
        // Keeps the typed adapter so that filtering, refreshing and click handling can reach its
        // cache and getItem.
        this.adapter = new LibraryItemsAdapter(context);
        return this.adapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(RecyclerView recyclerView, Context context) {
        // The same pixel size is used for both spacing arguments, and the decoration is told the
        // column count so it can place spacing per column.
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.adobe_csdk_library_items_spacing_size);
        this.spacingDecoration = new ItemSpacingDecoration(dimensionPixelSize, dimensionPixelSize);
        this.columnCount = DisplayUtils.getColumnCount(getContext());
        this.spacingDecoration.setColumnCount(this.columnCount);
        return this.spacingDecoration;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Recomputed here rather than taken from the decoration, so the layout gets a current
        // count whichever hook runs first.
        this.columnCount = DisplayUtils.getColumnCount(getContext());
        return new GridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, this.columnCount, 1);
    }

    /**
     * Wraps the asset as a resource command that carries its library id as the resource id, plus
     * its name and the asset itself, for the menu action handed to the browser listener.
     */
    protected CommandBase buildAssetCommand(AdobeAsset2 adobeAsset2) {
        ResourceCommandData resourceCommandData = new ResourceCommandData();
        resourceCommandData.setResourceId(adobeAsset2.getLibraryId());
        resourceCommandData.setResourceName(adobeAsset2.getName());
        resourceCommandData.setAssetSource(adobeAsset2);
        return resourceCommandData;
    }

    @Override
    protected void onItemClick(View view, int i) {
        // getItem returns null for an out-of-range position, and the tap is then dropped; it is
        // also dropped when listenerRef.get() yields null.
        AdobeAsset2 item = this.adapter.getItem(i);
        if (item != null) {
            AssetBrowserListener assetBrowserListener = this.listenerRef.get();
            if (assetBrowserListener != null) {
                assetBrowserListener.onAssetAction(item, view);
            }
        }
    }

    @Override
    protected void onItemMenuClick(int i, View view) {
        // Same guards as onItemClick, but the listener receives the command from buildAssetCommand
        // instead of the asset.
        AdobeAsset2 item = this.adapter.getItem(i);
        if (item != null) {
            AssetBrowserListener assetBrowserListener = this.listenerRef.get();
            if (assetBrowserListener != null) {
                assetBrowserListener.onAssetCommand(buildAssetCommand(item));
            }
        }
    }

    /**
     * Fills the title, count text and status icon of a collection cell and leaves the preview
     * views untouched. Icon priority is bookmark first, then shared read-only, then shared, and
     * otherwise the library icon, which matches onBindViewHolder.
     */
    protected void bindCollectionCell(View view, AdobeAsset2 adobeAsset2) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.adobe_csdk_library_collection_cell_colortheme);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.adobe_csdk_library_collection_cell_color);
        ImageView imageView = (ImageView) view.findViewById(R.id.adobe_csdk_library_collection_cell_image);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.adobe_csdk_library_collection_cell_shared_folder_icon);
        TextView textView = (TextView) view.findViewById(R.id.adobe_csdk_library_collection_cell_main_title);
        TextView textView2 = (TextView) view.findViewById(R.id.adobe_csdk_library_collection_cell_count_text);
        textView.setText(adobeAsset2.getName());
        int count = adobeAsset2.getElementCount(DisplaySettings.getInstance().getElementFilter());
        // A count of exactly 1 uses the singular string. Any other value, 0 included, goes into
        // the plural format; for example, 4 is inserted as "4".
        String format = count != 1 ? String.format(getContext().getString(R.string.adobe_csdk_design_library_collection_count), Integer.toString(count)) : getContext().getString(R.string.adobe_csdk_design_library_collection_count_single);
        textView2.setText(format);
        imageView2.setVisibility(View.VISIBLE);
        if (adobeAsset2.isBookmarked()) {
            imageView2.setImageResource(R.drawable.ic_library_bookmark);
        } else if (adobeAsset2.isShared()) {
            if (adobeAsset2.isReadOnly()) {
                imageView2.setImageResource(R.drawable.ic_vector_asset_folder_ro);
            } else {
                imageView2.setImageResource(R.drawable.ic_vector_asset_folder_shared);
            }
        } else {
            imageView2.setImageResource(R.drawable.ic_vector_asset_library);
        }
    }

    public void setImageWorker(ReusableImageBitmapWorker reusableImageBitmapWorker) {
        this.imageWorker = reusableImageBitmapWorker;
    }

    public void setAssetProvider(AssetProvider provider) {
        this.assetProvider = provider;
    }

    public void setFilter(String str) {
        // Requires createAdapter to have run, since this writes straight into the adapter.
        // refreshList then drops the cached list, so getItems rebuilds it through
        // assetProvider.getAssets(str).
        this.adapter.filtered = true;
        this.adapter.filterText = str;
        refreshList();
    }

    @Override
    protected View createMainView(Context context) {
        // "layout_inflater" is the name of the LAYOUT_INFLATER_SERVICE. Inflating with a root
        // attaches the layout to the new FrameLayout and returns that FrameLayout, so the lookups
        // below search its children.
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.adobe_assets_library_items_view, new FrameLayout(context));
        this.swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.adobe_csdk_asset_libraryitemsview_swipe_refresh_layout);
        this.itemsView = (TwoWayView) inflate.findViewById(R.id.adobe_csdk_asset_library_design_items_twowayview);
        return inflate;
    }

    @Override
    public void refreshList() {
        // Both reload entry points, this one and onDataChanged, lead to refreshAdapter.
        refreshAdapter();
    }

    @Override
    protected RecyclerView getRecyclerView(Context context) {
        return this.itemsView;
    }

    @Override
    public void onDataChanged() {
        refreshAdapter();
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    void refreshAdapter() {
        // The cache must be cleared first. notifyDataSetChanged makes the RecyclerView query
        // getItemCount again and rebind, and those calls then rebuild items from the provider
        // instead of reusing the old list.
        this.adapter.clearCache();
        this.adapter.notifyDataSetChanged();
    }

    protected class LibraryItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        /**
         * filtered and filterText are read by getItems only while items is null, so a change takes
         * effect after clearCache.
         */
        boolean filtered = false;
        String filterText = "";
        /**
         * Cached list of visible libraries. Null means it has not been built yet, or that there
         * was no provider or no assets when it was last requested.
         */
        ArrayList<AdobeAsset2> items;
        /**
         * Loaded once in the adapter constructor and applied to title and count text only on
         * tablets.
         */
        private Typeface typeface;

        /**
         * Looks up the cell's views once. The three preview views (theme strip, single color,
         * thumbnail) are kept mutually exclusive by showOnly, and asset records the library last
         * bound here so that async loads can check it.
         */
        class CellViewHolder extends RecyclerView.ViewHolder {
            AdobeAsset2 asset;
            View itemView;
            LinearLayout colorThemeLayout;
            RelativeLayout colorLayout;
            ImageView thumbnail;
            ImageView folderIcon;
            RelativeLayout menuButton;
            ImageView forwardIcon;
            TextView titleView;
            TextView countView;

            public CellViewHolder(View view) {
                super(view);
                this.itemView = view;
                this.colorThemeLayout = (LinearLayout) view.findViewById(R.id.adobe_csdk_library_collection_cell_colortheme);
                this.colorLayout = (RelativeLayout) view.findViewById(R.id.adobe_csdk_library_collection_cell_color);
                this.thumbnail = (ImageView) view.findViewById(R.id.adobe_csdk_library_collection_cell_image);
                this.folderIcon = (ImageView) view.findViewById(R.id.adobe_csdk_library_collection_cell_shared_folder_icon);
                this.menuButton = (RelativeLayout) view.findViewById(R.id.adobe_csdk_library_collection_menu_icon);
                this.forwardIcon = (ImageView) view.findViewById(R.id.adobe_csdk_library_collection_cell_folder_forward_icon);
                this.titleView = (TextView) view.findViewById(R.id.adobe_csdk_library_collection_cell_main_title);
                this.countView = (TextView) view.findViewById(R.id.adobe_csdk_library_collection_cell_count_text);
                // Every new holder re-evaluates tablet mode and writes the controller's shared
                // field. On tablets the adapter's typeface is applied and the forward icon is
                // swapped for the vertical-dots icon.
                LibraryItemsController.this.tablet = FolderUtils.isTablet(LibraryItemsController.this.getContext());
                if (LibraryItemsController.this.tablet.booleanValue()) {
                    this.titleView.setTypeface(LibraryItemsAdapter.this.typeface);
                    this.countView.setTypeface(LibraryItemsAdapter.this.typeface);
                    this.forwardIcon.setImageResource(R.drawable.ic_more_vert_black_24dp);
                }
            }

            // Shows the given preview view and hides the other two
            private void showOnly(View view) {
                boolean isThumbnail = false;
                // 0 and 8 are View.VISIBLE and View.GONE. A view that is none of the three hides
                // all of them.
                this.colorThemeLayout.setVisibility(view == this.colorThemeLayout ? 0 : 8);
                this.colorLayout.setVisibility(view == this.colorLayout ? 0 : 8);
                ImageView imageView = this.thumbnail;
                if (view == this.thumbnail) {
                    isThumbnail = true;
                }
                imageView.setVisibility(isThumbnail ? 0 : 8);
            }

            public void showEmptyState() {
                showOnly(this.thumbnail);
                // CENTER keeps the placeholder at its natural size. The bind path resets
                // FIT_CENTER before choosing a real preview, so a recycled holder does not keep
                // this scaling.
                this.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                this.thumbnail.setImageResource(R.drawable.empty_library);
            }

            public void setColor(int i) {
                showOnly(this.colorLayout);
                this.colorLayout.setBackgroundColor(i);
            }

            public void setThumbnail(BitmapDrawable bitmapDrawable) {
                showOnly(this.thumbnail);
                if (bitmapDrawable == null) {
                    // Null (no rendition, a failed load or a mismatched library) gives a
                    // transparent fill instead of leaving the previous bitmap in a recycled
                    // holder.
                    this.thumbnail.setImageResource(android.R.color.transparent);
                } else {
                    this.thumbnail.setImageDrawable(bitmapDrawable);
                }
            }

            public void setAsset(AdobeAsset2 adobeAsset2) {
                this.asset = adobeAsset2;
            }

            public void setTitle(String str) {
                this.titleView.setText(str);
            }

            public void setColorTheme(ArrayList<Integer> arrayList) {
                showOnly(this.colorThemeLayout);
                // Only as many swatches as there are child views are painted. With five children
                // and three swatches, children 3 and 4 are cleared to transparent.
                int min = Math.min(this.colorThemeLayout.getChildCount(), arrayList.size());
                for (int i = 0; i < min; i++) {
                    this.colorThemeLayout.getChildAt(i).setBackgroundColor(arrayList.get(i).intValue());
                }
                for (int i = min; i < this.colorThemeLayout.getChildCount(); i++) {
                    this.colorThemeLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                }
            }

            public void showBookmarkIcon() {
                this.folderIcon.setVisibility(View.VISIBLE);
                // Each of the three icon setters makes the icon visible and calls
                // AnalyticsTracker.update before it switches the image.
                AnalyticsTracker.getInstance().update();
                this.folderIcon.setImageResource(R.drawable.ic_library_bookmark);
            }

            public void setCountText(int i) {
                String str = null;
                // Any count other than 1 fills the single placeholder of the plural resource; for
                // example, 0 becomes "0". Only 1 uses the singular resource.
                if (i != 1) {
                    Context context = LibraryItemsAdapter.this.context;
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = Integer.toString(i);
                    str = String.format(context.getString(R.string.adobe_csdk_design_library_collection_count), formatArgs);
                } else {
                    str = LibraryItemsAdapter.this.context.getString(R.string.adobe_csdk_design_library_collection_count_single);
                }
                this.countView.setText(str);
            }

            public void showSharedFolderIcon() {
                this.folderIcon.setVisibility(View.VISIBLE);
                AnalyticsTracker.getInstance().update();
                this.folderIcon.setImageResource(R.drawable.ic_vector_asset_folder_shared);
            }

            public void showReadOnlyFolderIcon() {
                this.folderIcon.setVisibility(View.VISIBLE);
                AnalyticsTracker.getInstance().update();
                this.folderIcon.setImageResource(R.drawable.ic_vector_asset_folder_ro);
            }

            public AdobeAsset2 getAsset() {
                return this.asset;
            }
        }

        /**
         * Attached only on tablets, to the menu button. It highlights the button while pressed,
         * keeps the parent from taking the gesture, and reports the menu click on release.
         */
        private class CellTouchListener implements View.OnTouchListener {
            private CellViewHolder holder;
            private Drawable highlight;
            private int position;

            public CellTouchListener(CellViewHolder cellViewHolder, Drawable drawable) {
                this.holder = cellViewHolder;
                this.highlight = drawable;
            }

            public void setPosition(int i) {
                // Captured at bind time. Each bind creates a new listener, so the position follows
                // rebinding.
                this.position = i;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Actions 0, 1 and 3 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
                switch (motionEvent.getAction()) {
                    case 0:
                        this.holder.forwardIcon.setBackground(this.highlight);
                        // Stops the parent from intercepting, so a small finger movement during
                        // the press is not taken over as a scroll.
                        this.holder.menuButton.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case 1:
                        // On release the tap goes through onItemMenuClick with the menu button as
                        // the view. Interception is then re-enabled and the highlight removed.
                        LibraryItemsController.this.onItemMenuClick(this.position, this.holder.menuButton);
                        this.holder.menuButton.getParent().requestDisallowInterceptTouchEvent(false);
                        this.holder.forwardIcon.setBackground(null);
                        break;
                    case 3:
                        this.holder.menuButton.getParent().requestDisallowInterceptTouchEvent(false);
                        this.holder.forwardIcon.setBackground(null);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the menu button's own onTouchEvent click
                // handling is not reached.
                return true;
            }
        }

        public LibraryItemsAdapter(Context context) {
            this.context = context;
            // Created once per adapter and shared by every holder the adapter creates.
            this.typeface = Typeface.createFromAsset(LibraryItemsController.this.getContext().getAssets(), "fonts/AdobeClean-SemiLight.otf");
        }

        // Returns the element of the given type that comes first by name, or null if there is none
        private AdobeLibraryElement findFirstAssetOfType(AdobeAsset2 adobeAsset2, ACUserAssetType aCUserAssetType) {
            AdobeLibraryElement adobeAssetFile2 = null;
            // The type handler supplies this library's elements of the given type. A null or empty
            // result makes the method return null.
            ArrayList elements = LibraryAssetManager.getInstance().getTypeHandler(aCUserAssetType).getElements(adobeAsset2);
            Comparator comparator = new Comparator() {
                @Override
                public int compare(Object obj, Object obj2) {
                    return LibraryNames.getName((AdobeLibraryElement) obj).compareToIgnoreCase(LibraryNames.getName((AdobeLibraryElement) obj2));
                }
            };
            if (elements != null && elements.size() > 0) {
                // Sorts the returned list in place by LibraryNames.getName, ignoring case. For
                // names "beta", "Alpha" and "gamma", the element named "Alpha" is returned.
                Collections.sort(elements, comparator);
                adobeAssetFile2 = (AdobeLibraryElement) elements.get(0);
            }
            return adobeAssetFile2;
        }

        public AdobeAsset2 getItem(int i) {
            ArrayList<AdobeAsset2> list = getItems();
            // Bounds-checked: with three items, positions -1 and 3 both give null.
            if (list != null && i >= 0 && i < list.size()) {
                return list.get(i);
            }
            return null;
        }

        public void clearCache() {
            this.items = null;
        }

        protected ArrayList<AdobeAsset2> getItems() {
            // Rebuilds only when no list is cached and the provider exists and has unfiltered
            // assets. Otherwise it returns the cached list, or null when there is no provider or
            // no assets.
            if (!(this.items != null || LibraryItemsController.this.assetProvider == null || LibraryItemsController.this.assetProvider.getAssets() == null)) {
                this.items = new ArrayList<>();
                // In filtered mode getAssets(filterText) is used instead. Every asset is cast to
                // LibraryItem to test isHidden, so hidden libraries never appear and positions
                // count only visible ones.
                for (AdobeAsset2 adobeAsset2 : this.filtered ? LibraryItemsController.this.assetProvider.getAssets(this.filterText) : LibraryItemsController.this.assetProvider.getAssets()) {
                    if (!((LibraryItem) adobeAsset2).isHidden()) {
                        this.items.add(adobeAsset2);
                    }
                }
                // While rebuilding, stores each visible library's name under its id in
                // FolderUtils' name cache.
                for (AdobeAsset2 asset : this.items) {
                    FolderUtils.cacheName(asset.getLibraryId(), asset.getName());
                }
            }
            return this.items;
        }

        protected int countItems() {
            // getItems is called twice, but the second call returns the list cached by the first.
            if (getItems() != null) {
                return getItems().size();
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            return countItems();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            Drawable highlight;
            final CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
            final AdobeAsset2 item = getItem(i);
            final LibraryItem libraryItem = (LibraryItem) item;
            cellViewHolder.setTitle(item.getName());
            // The count uses the current display filter, the same one the empty check below uses,
            // so a count of 0 always goes with the empty placeholder.
            cellViewHolder.setCountText(item.getElementCount(DisplaySettings.getInstance().getElementFilter()));
            cellViewHolder.setAsset(item);
            LibraryItemsController.this.tablet = FolderUtils.isTablet(LibraryItemsController.this.getContext());
            if (LibraryItemsController.this.tablet.booleanValue()) {
                // The ripple highlight is used only above API 21. Elsewhere highlight is null, so
                // a press sets no background.
                if (Build.VERSION.SDK_INT > 21) {
                    highlight = LibraryItemsController.this.getContext().getResources().getDrawable(R.drawable.adobe_csdk_ripple_effect);
                } else {
                    highlight = null;
                }
                CellTouchListener cellTouchListener = new CellTouchListener(cellViewHolder, highlight);
                cellTouchListener.setPosition(i);
                // Each bind replaces the previous listener with one that holds this position.
                cellViewHolder.menuButton.setOnTouchListener(cellTouchListener);
            }
            // Adds the name only when the id is not yet cached, so an existing entry is left alone
            // here.
            if (!FolderUtils.isNameCached(item.getLibraryId())) {
                FolderUtils.cacheName(item.getLibraryId(), item.getName());
            }
            boolean m = item.isShared();
            boolean n = item.isReadOnly();
            // Bookmark wins over sharing. The final branch only swaps the image and leaves the
            // icon's visibility as it was.
            if (item.isBookmarked()) {
                cellViewHolder.showBookmarkIcon();
            } else if (m && n) {
                cellViewHolder.showReadOnlyFolderIcon();
            } else if (m) {
                cellViewHolder.showSharedFolderIcon();
            } else {
                cellViewHolder.folderIcon.setImageResource(R.drawable.ic_vector_asset_library);
            }
            // A library with no elements under the display filter shows the empty placeholder and
            // skips every element lookup.
            if (item.getElementCount(DisplaySettings.getInstance().getElementFilter()) == 0) {
                cellViewHolder.showEmptyState();
                // Every exit from this bind, synchronous or from a callback, ends by tagging
                // itemView with the library id.
                cellViewHolder.itemView.setTag(item.getLibraryId());
                return;
            }
            // Reset because a recycled holder may still carry CENTER from the empty state or from
            // a character style.
            cellViewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            AdobeLibraryElement adobeAssetFile2 = null;
            // Preview priority is the first image by name, then the first color theme as swatches,
            // then the first single color, and otherwise the first element of the remaining types
            // in the fixed order below.
            AdobeLibraryElement findFirstAssetOfType = findFirstAssetOfType(item, ACUserAssetType.kImage);
            if (findFirstAssetOfType == null) {
                adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.kColorTheme);
                if (adobeAssetFile2 != null) {
                    // The theme's swatch colors are collected in order and painted into the strip
                    // by setColorTheme; this path never loads a rendition.
                    ColorThemeResult colorTheme = ColorThemeFactory.create(item, adobeAssetFile2);
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    for (ColorThemeItem colorThemeItem : colorTheme.swatches) {
                        arrayList.add(Integer.valueOf(colorThemeItem.getColor()));
                    }
                    cellViewHolder.setColorTheme(arrayList);
                    cellViewHolder.itemView.setTag(item.getLibraryId());
                    return;
                }
                AdobeLibraryElement colorAsset = findFirstAssetOfType(item, ACUserAssetType.kColor);
                if (colorAsset != null) {
                    // Fills the color layout with the color AssetColorUtils gives for the first
                    // color element.
                    cellViewHolder.setColor(AssetColorUtils.getColor(colorAsset, item).intValue());
                    cellViewHolder.itemView.setTag(item.getLibraryId());
                    return;
                }
                // No image, theme or color: take the first element of the remaining types that has a rendition
                adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.kBrush);
                if (adobeAssetFile2 == null) {
                    adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.kCharStyle);
                    if (adobeAssetFile2 == null) {
                        adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.kLayerStyle);
                        if (adobeAssetFile2 == null) {
                            adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.kLooks);
                            if (adobeAssetFile2 == null) {
                                adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.KPattern);
                                if (adobeAssetFile2 == null) {
                                    adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.kTemplate);
                                    if (adobeAssetFile2 == null) {
                                        adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.k3DMaterial);
                                        if (adobeAssetFile2 == null) {
                                            adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.k3DLight);
                                            if (adobeAssetFile2 == null) {
                                                adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.k3DModel);
                                                if (adobeAssetFile2 == null) {
                                                    adobeAssetFile2 = findFirstAssetOfType(item, ACUserAssetType.kAnimation);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Whatever the fallback chain found, or null, becomes the element to render.
                findFirstAssetOfType = adobeAssetFile2;
            }
            // Used only when a downloaded rendition file is decoded by the image worker.
            AssetRenditionOptions assetRenditionOptions = new AssetRenditionOptions(450.0f, 0.0f);
            if (findFirstAssetOfType != null) {
                // Character-style elements, identified by this MIME type, are centered at their
                // natural size instead of fitted.
                if (findFirstAssetOfType.getType().equals("application/vnd.adobe.element.characterstyle+dcx")) {
                    cellViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                }
                // Looked up by element id. A hit is bound at once, and a miss starts an
                // asynchronous rendition load.
                BitmapDrawable cachedDrawable = LibraryItemsController.this.imageWorker.getBitmapFromCache(findFirstAssetOfType.getElementId());
                if (cachedDrawable == null) {
                    final AdobeLibraryElement element = findFirstAssetOfType;
                    final AssetRenditionOptions renditionOptions = assetRenditionOptions;
                    AssetCallback callback = new AssetCallback() {
                        @Override
                        public void onCancellation() {
                        }

                        @Override
                        public void onProgress(double d) {
                        }

                        public void onError(AdobeLibraryException adobeLibraryException) {
                            // A failed rendition load leaves a transparent thumbnail.
                            cellViewHolder.setThumbnail(null);
                            cellViewHolder.itemView.setTag(item.getLibraryId());
                        }

                        @Override
                        public void onCompletion(Object obj) {
                            // The untyped completion casts its result to String and forwards it;
                            // the result is used as a local file path.
                            onCompletion((String) obj);
                        }

                        public void onCompletion(String str) {
                            // A null or empty path gives a transparent thumbnail, as does a path
                            // whose file does not exist.
                            if (str == null || str.isEmpty()) {
                                cellViewHolder.setThumbnail(null);
                                cellViewHolder.itemView.setTag(item.getLibraryId());
                                return;
                            }
                            File file = new File(str);
                            if (file.exists()) {
                                // The existing file is decoded by the image worker under the
                                // element id, the same key the cache lookup above uses.
                                LibraryItemsController.this.imageWorker.loadBitmap(element.getElementId(), str, renditionOptions, new SuccessCallback<BitmapDrawable>() {
                                    @Override
                                    public void onSuccess(BitmapDrawable bitmapDrawable) {
                                        // The holder may have been rebound to another library while loading
                                        if (cellViewHolder.getAsset().getLibraryId().equals(item.getLibraryId())) {
                                            cellViewHolder.setThumbnail(bitmapDrawable);
                                            cellViewHolder.itemView.setTag(item.getLibraryId());
                                            return;
                                        }
                                        // Otherwise the cell is left as the newer bind set it.
                                    }
                                }, new ErrorCallback() {
                                    public void onError(AdobeAssetException adobeAssetException) {
                                        if (cellViewHolder.getAsset().getLibraryId().equals(item.getLibraryId())) {
                                            cellViewHolder.setThumbnail(null);
                                            cellViewHolder.itemView.setTag(item.getLibraryId());
                                        }
                                    }

                                    @Override
                                    public void onError(Object obj) {
                                        onError((AdobeAssetException) obj);
                                    }
                                });
                                return;
                            }
                            cellViewHolder.setThumbnail(null);
                            cellViewHolder.itemView.setTag(item.getLibraryId());
                        }

                        @Override
                        public void onError(Object obj) {
                            // Casts to AdobeLibraryException and forwards to the typed overload
                            // above.
                            onError((AdobeLibraryException) obj);
                        }
                    };
                    // A Handler on the main looper is passed to the loader, together with
                    // rendition params built from the element, the column count and the context.
                    Handler handler = new Handler(Looper.getMainLooper());
                    ThumbnailLoader.loadRendition(ThumbnailLoader.buildRenditionParams(findFirstAssetOfType, LibraryItemsController.this.columnCount, LibraryItemsController.this.getContext(), true), item, findFirstAssetOfType, callback, handler);
                    return;
                }
                cellViewHolder.setThumbnail(cachedDrawable);
                cellViewHolder.itemView.setTag(item.getLibraryId());
                return;
            }
            // No previewable element was found in any type, so the cell gets a transparent
            // thumbnail.
            cellViewHolder.setThumbnail(null);
            cellViewHolder.itemView.setTag(item.getLibraryId());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Single view type. The cell is inflated without being attached, and the RecyclerView
            // attaches it itself.
            return new CellViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adobe_library_collection_cell, viewGroup, false));
        }
    }
}
