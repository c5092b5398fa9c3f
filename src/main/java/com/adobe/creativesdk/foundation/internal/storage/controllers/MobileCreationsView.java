/*
 * Shows a grid of page packages from an AssetListSource, where each cell shows a title, a count
 * line, a type icon and up to four page thumbnails. createMainView, createAdapter,
 * createLayoutManager and createItemDecoration override AssetItemsListView hooks to supply the
 * list's parts. setDataSource and setImageWorker must provide the item source and the thumbnail
 * worker before cells are bound. PackageAdapter filters the source's items into a cached page
 * list, and refreshList, onDataChanged and search drop that list so the next count or bind
 * rebuilds it. Thumbnails come from the worker's cache or from asynchronous PNG rendition
 * requests, and a result is applied only if its cell still shows the same package.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.Counter;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.storage.AssetListSource;
import com.adobe.creativesdk.foundation.internal.storage.controllers.decoration.ItemSpacingDecoration;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels.PageCommand;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels.PageCommandInfo;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.model.util.RenditionSizes;
import com.adobe.creativesdk.foundation.internal.twowayview.TwoWayLayoutManager;
import com.adobe.creativesdk.foundation.internal.twowayview.widget.GridLayoutManager;
import com.adobe.creativesdk.foundation.internal.twowayview.widget.TwoWayView;
import com.adobe.creativesdk.foundation.internal.utils.DisplayUtils;
import com.adobe.creativesdk.foundation.internal.utils.ResourceUtils;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAssetCloudItem;
import com.adobe.creativesdk.foundation.storage.AdobeAssetComposition;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDraw;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLocalItem;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackageItem;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;
import com.adobe.creativesdk.foundation.storage.AdobeAssetSketch;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * {@code MobileCreationsView} implements a specific view for browsing Adobe Mobile Creations data.
 */

public class MobileCreationsView extends AssetItemsListView
{
    public MobileCreationsView(Context context)
    {
        super(context);
    }

    /**
     * Stays null until setDataSource is called, and while it is null loadPages returns null, so
     * the grid shows no cells.
     */
    AssetListSource dataSource;
    AdobeAssetDataSourceType dataSourceType;
    /**
     * The RecyclerView found in the inflated layout, which getRecyclerView hands back to the base
     * view.
     */
    TwoWayView itemsView;
    /**
     * Created in createAdapter, so refreshItems, search and the click handlers depend on that hook
     * having run first.
     */
    PackageAdapter adapter;
    ItemSpacingDecoration spacingDecoration;
    /**
     * Written by both createItemDecoration and createLayoutManager from the same DisplayUtils
     * call, so the spacing decoration and the grid agree on the number of columns.
     */
    int columnCount;
    /**
     * Thumbnail cache and decoder, and it must be set through setImageWorker before any package
     * with pages is bound, because onBindViewHolder dereferences it without a check.
     */
    ReusableImageBitmapWorker imageWorker;

    @Override
    public void refreshList()
    {
        refreshItems();
    }

    /**
     * Dropping the cached page list makes the next getItemCount or getPage rebuild it from the
     * data source, and notifyDataSetChanged makes the RecyclerView ask for those counts again.
     */
    private void refreshItems() {
        adapter.clearPages();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createMainView(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout root = new FrameLayout(context);
        // With a non-null root and no attach flag, inflate attaches the layout to the FrameLayout
        // and returns that root, so itemsContainerView is the FrameLayout and the findViewById
        // calls search the inflated layout inside it.
        View itemsContainerView = layoutInflater.inflate(R.layout.adobe_assets_mobilecreations_items_view, root);
        // swipeRefreshLayout is inherited and is only assigned here, so getSwipeRefreshLayout
        // returns null until createMainView has run.
        swipeRefreshLayout = (SwipeRefreshLayout) itemsContainerView.findViewById(R.id.adobe_csdk_asset_mobilecreations_itemsview_swipe_refresh_layout);
        itemsView = (TwoWayView) itemsContainerView.findViewById(R.id.adobe_csdk_asset_mobilecreations_items_twowayview);

        return itemsContainerView;
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context, RecyclerView recyclerView)
    {
        adapter = new PackageAdapter(context);
        return adapter;
    }

    /**
     * Backs the grid with the package list from the data source, builds the cells and binds them,
     * and starts the thumbnail loads.
     */
    protected class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private final Context context;
        /**
         * A null value means the list is not built yet, and loadPages fills it on first use.
         */
        ArrayList<AdobeAssetPackagePages> pageList;
        /**
         * When set, loadPages asks the source for items matching searchQuery instead of all items,
         * and search is the only code shown that sets it.
         */
        boolean isSearching = false;
        String searchQuery = "";
        private Boolean isTablet;

        public PackageAdapter(Context ctx) {
            context = ctx;
            pageList = null;
        }

        /**
         * Returns null for any position outside the list or when no list can be built, so the
         * click handlers can check for null instead of catching an index error.
         */
        public AdobeAssetPackagePages getPage(int position) {
            ArrayList<AdobeAssetPackagePages> pages = loadPages();
            return pages != null && position >= 0 && position < pages.size() ? pages.get(position) : null;
        }

        public void clearPages() {
            pageList =  null;
        }

        /**
         * Builds the list only when none is cached and a data source exists, then keeps returning
         * the same list until clearPages resets it. If the source returns null for its items, the
         * result is an empty list rather than null, so the grid shows zero cells.
         */
        protected ArrayList<AdobeAssetPackagePages> loadPages() {
            if (pageList == null && dataSource != null) {
                pageList = new ArrayList<AdobeAssetPackagePages>();
                ArrayList<AdobeAsset> list;
                if (isSearching) {
                    list = dataSource.getItemsMatching(searchQuery);
                } else {
                    list = dataSource.getItems();
                }

                if (list != null) {
                    for (AdobeAsset asset : list) {
                        // Only assets that are package items are kept, and every other asset type
                        // in the source is left out of the grid.
                        if (asset instanceof AdobeAssetPackageItem) {
                            pageList.add((AdobeAssetPackagePages) asset);
                        }
                    }
                }
            }

            return pageList;
        }

        protected int countPages() {
            // The second loadPages call returns the list cached by the first, so the source is
            // queried once per rebuild.
            int count = (loadPages() != null ? loadPages().size() : 0);
            return count;
        }

        @Override
        public int getItemCount() {
            return countPages();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates PackageViewHolder
            // instances.
            final PackageViewHolder viewHolder = (PackageViewHolder) holder;

            final AdobeAssetPackagePages pages = getPage(position);
            viewHolder.setTitle(pages.getName());
            viewHolder.bindCountText(pages);
            // The holder records which package it shows, and the thumbnail callbacks compare
            // against this to detect a holder that has been reused.
            viewHolder.setPages(pages);
            viewHolder.bindIcon(pages);

            // Cloud and local items hide the row of three smaller images, and any other package
            // shows it again, which resets the row on a reused holder.
            if (pages instanceof AdobeAssetCloudItem || pages instanceof AdobeAssetLocalItem) {
                viewHolder.threeImagesLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.threeImagesLayout.setVisibility(View.VISIBLE);
            }

            // for tablets
            isTablet = FolderUtils.isTablet(getContext());
            if (isTablet) {
                Drawable ripple = null;
                // The ripple drawable is loaded only above API 21, and otherwise background stays
                // null, so pressing the menu area shows no highlight.
                if(android.os.Build.VERSION.SDK_INT > 21) {
                    ripple = getContext().getResources().getDrawable(R.drawable.adobe_csdk_ripple_effect);
                }

                CellTouchListener cellTouch = new CellTouchListener(viewHolder, ripple);
                cellTouch.setPosition(position);
                viewHolder.menuLayout.setOnTouchListener(cellTouch);
            }

            // A package with no pages shows the empty-folder image and returns before any
            // thumbnail work or slot clearing.
            if (pages.getPages() == null || pages.getPages().size() == 0) {
                viewHolder.showEmptyState();
                return;
            }

            // The copy fixes the order that indexOf uses in the callbacks, so each thumbnail lands
            // in the slot of its position in this list.
            final ArrayList<AdobeAssetFile> files = new ArrayList<AdobeAssetFile>(pages.getPages());

            // Counts files already handled: it rises after each file, and the loop stops once it
            // passes 3. With six files, it reaches 4 after the fourth file and the loop ends, so
            // at most four slots are filled.
            Counter counter = new Counter();
            counter.value = 0;

            // Render up to first four items.
            for (final AdobeAssetFile f : files) {
                // The cache key joins the GUID and the version id, so a new version of a page
                // misses the cache and its rendition is fetched again.
                BitmapDrawable drawable = imageWorker.getBitmapFromCache(f.getGUID() + f.getVersionId());
                if (drawable == null) {
                    AssetRenditionOptions assetRenditionOptions = FontAnalytics.getRenditionOptions(RenditionSizes.THUMBNAIL_SIZE);

                    // Every result path checks that the holder still shows this package before
                    // touching a slot, because the request completes after the holder may have
                    // been rebound to another package.
                    final AssetCallback cb = new AssetCallback() {
                        @Override
                        public void onCompletion(Object data) {
                            byte[] pngData;
                            pngData = (byte[]) data;
                            onBytes(pngData);
                        }

                        public void handleError(AdobeAssetException error) {
                            if (viewHolder.getPages().equals(pages)) {
                                // A failed request clears its slot with a null drawable rather
                                // than leaving an image from an earlier package.
                                viewHolder.setImageAt(files.indexOf(f), null);
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            handleError((AdobeAssetException)error);
                        }

                        public void onBytes(byte[] imageData) {
                            // Decoding goes through the worker under the same key as the cache
                            // lookup above, so a later bind of this page can take the cached
                            // drawable.
                            imageWorker.loadImage(f.getGUID() + f.getVersionId(), imageData, new SuccessCallback<BitmapDrawable>() {
                                @Override
                                public void onSuccess(BitmapDrawable bitmapDrawable) {

                                    if (viewHolder.getPages().equals(pages)) {
                                        viewHolder.setImageAt(files.indexOf(f), bitmapDrawable);
                                    }
                                }
                            }, new ErrorCallback() {
                                @Override
                                public void onError(Object error) {
                                    handleError((AdobeAssetException)error);
                                }

                                public void handleError(AdobeAssetException error) {
                                    if (viewHolder.getPages().equals(pages)) {
                                        viewHolder.setImageAt(files.indexOf(f), null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(double progress) {
                        }

                        @Override
                        public void onCancellation() {
                        }
                    };

                    // The request is asynchronous, so the slot keeps its current drawable until
                    // one of the callbacks above runs.
                    f.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, assetRenditionOptions, cb);
                }
                else {
                    // A cache hit fills the slot at once, without any rendition request.
                    viewHolder.setImageAt(files.indexOf(f), drawable);
                }


                counter.value++;
                if (counter.value > 3) {
                    break;
                }
            }

            // Slots past the package's page count are cleared so a reused holder does not keep
            // thumbnails from the package it showed before. A size of 0 never reaches this switch
            // because of the empty-state return above, and sizes of 4 or more fill every slot.
            if (files.size() < 4) {
                switch (files.size()) {
                    case 1:
                        viewHolder.secondImage.setImageDrawable(null);
                        viewHolder.thirdImage.setImageDrawable(null);
                        viewHolder.fourthImage.setImageDrawable(null);
                        break;
                    case 2:
                        viewHolder.thirdImage.setImageDrawable(null);
                        viewHolder.fourthImage.setImageDrawable(null);
                        break;
                    case 3:
                        viewHolder.fourthImage.setImageDrawable(null);
                        break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the package cell
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false gives the cell the parent's layout params
            // and leaves adding it to the RecyclerView.
            View v = inflater.inflate(R.layout.adobe_mobilecreation_package_cell, parent, false);
            return new PackageViewHolder(v);
        }

        /**
         * Holds the views of one package cell and the package it is bound to, which the
         * asynchronous thumbnail callbacks use to drop stale results.
         */
        class PackageViewHolder extends RecyclerView.ViewHolder {
            AdobeAssetPackagePages pages;
            ImageView mainImage;
            ImageView secondImage;
            ImageView thirdImage;
            ImageView fourthImage;
            TextView titleView;
            TextView countView;
            LinearLayout threeImagesLayout;
            ImageView iconView;
            ImageView menuIconView;
            RelativeLayout menuLayout;

            public PackageViewHolder(View v)
            {
                super(v);

                mainImage = (ImageView) v.findViewById(R.id.adobe_csdk_mobilecreation_package_mainImage);
                secondImage = (ImageView) v.findViewById(R.id.adobe_csdk_mobilecreation_package_secondImage);
                thirdImage = (ImageView) v.findViewById(R.id.adobe_csdk_mobilecreation_package_thirdImage);
                fourthImage = (ImageView) v.findViewById(R.id.adobe_csdk_mobilecreation_package_FourthImage);
                titleView = (TextView) v.findViewById(R.id.adobe_csdk_mobilecreation_package_cell_main_title);
                countView = (TextView) v.findViewById(R.id.adobe_csdk_mobilecreation_package_cell_count_text);
                threeImagesLayout = (LinearLayout) v.findViewById(R.id.adobe_csdk_mobilecreation_package_threeImages);
                iconView = (ImageView) v.findViewById(R.id.adobe_csdk_mobilecreation_package_icon);

                menuIconView = (ImageView) v.findViewById(R.id.adobe_csdk_mobile_creation_menu_icon);
                menuLayout = (RelativeLayout) v.findViewById(R.id.adobe_mobile_creation_menu_icon_layout);

                // hide the menu layout if we're on a phone
                isTablet = FolderUtils.isTablet(getContext());
                if (!isTablet) {
                    menuLayout.setVisibility(View.GONE);
                }
            }

            /**
             * Indexes 0 to 3 map to the main, second, third and fourth image, and any other index,
             * including -1 from indexOf, changes nothing. Each slot is made visible again because
             * showEmptyState may have hidden it on this holder.
             */
            private void setImageAt(long index, BitmapDrawable image) {
                if (index == 0) {
                    mainImage.setVisibility(View.VISIBLE);
                    mainImage.setImageDrawable(image);
                }
                else if (index == 1) {
                    secondImage.setVisibility(View.VISIBLE);
                    secondImage.setImageDrawable(image);
                }
                else if (index == 2) {
                    thirdImage.setVisibility(View.VISIBLE);
                    thirdImage.setImageDrawable(image);
                }
                else if (index == 3) {
                    fourthImage.setVisibility(View.VISIBLE);
                    fourthImage.setImageDrawable(image);
                }
            }

            public AdobeAssetPackagePages getPages() {
                return pages;
            }

            public void setPages(AdobeAssetPackagePages pages) {
                this.pages = pages;
            }

            public void setTitle(String title) {
                this.titleView.setText(title);
            }

            /**
             * Centers the empty-folder image in the main slot and hides the other three slots,
             * which setImageAt makes visible again when a later package is bound to this holder.
             */
            public void showEmptyState() {
                this.mainImage.setScaleType(ImageView.ScaleType.CENTER);
                this.mainImage.setVisibility(View.VISIBLE);
                this.mainImage.setImageResource(R.drawable.empty_folder);
                this.secondImage.setVisibility(View.GONE);
                this.thirdImage.setVisibility(View.GONE);
                this.fourthImage.setVisibility(View.GONE);
            }

            /**
             * Starts from an empty BitmapDrawable so that a package of any other type replaces the
             * icon left by a previous package on a reused holder.
             */
            public void bindIcon(AdobeAssetPackagePages pages) {
                AdobeAssetDataSourceType type = AssetTypeResolver.getDataSourceType(pages);
                Drawable icon = new BitmapDrawable();
                if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceDraw)
                {
                    icon = ResourceUtils.getDrawable(R.drawable.mobile_creation_draw);
                }
                else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceSketches)
                {
                    icon = ResourceUtils.getDrawable(R.drawable.mobile_creation_sketch);
                }
                else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceCompositions)
                {
                    icon = ResourceUtils.getDrawable(R.drawable.mobile_creation_comp);
                }

                this.iconView.setImageDrawable(icon);
            }

            /**
             * A count of exactly 1 takes the singular branch and any other count, including 0 when
             * getPages is null, takes the plural branch. For example, a Draw package with 3 pages
             * gives "3 " followed by the plural Draw string, while a single Sketch shows only the
             * singular Sketch string with no number. A type that matches no branch leaves format
             * null, which TextView shows as empty text.
             */
            public void bindCountText(AdobeAssetPackagePages pages) {
                final String nonlocalizedcountFormat = "%s %s";
                String format = null;
                int count = (pages.getPages() == null ? 0 : pages.getPages().size());

                AdobeAssetDataSourceType type = AssetTypeResolver.getDataSourceType(pages);

                if (count == 1) {

                    if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceDraw)
                    {
                        format = String.format(nonlocalizedcountFormat, Integer.toString(count), ResourceUtils.getString(R.string.adobe_csdk_lineordrawcollection_singular) );
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceSketches)
                    {
                        format = String.format("%s", ResourceUtils.getString(R.string.adobe_csdk_sketchCollection_single_sketch));
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourcePSMix)
                    {
                        format = String.format("%s", ResourceUtils.getString(R.string.adobe_csdk_psmix_collection_singular));
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceCompositions)
                    {
                        format = String.format("%s", ResourceUtils.getString(R.string.adobe_csdk_comp_collection_singular));
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourcePSFix)
                    {
                        format = String.format("%s", ResourceUtils.getString(R.string.adobe_csdk_psfix_collection_singular));
                    }

                } else {
                    if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceDraw)
                    {
                        format = String.format(nonlocalizedcountFormat, Integer.toString(count), ResourceUtils.getString(R.string.adobe_csdk_lineordrawcollection_plural) );
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceSketches)
                    {
                        format = String.format("%1$s %2$s", Integer.toString(count), ResourceUtils.getString(R.string.adobe_csdk_sketchCollection_plural) );
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourcePSMix)
                    {
                        format = String.format("%s", ResourceUtils.getString(R.string.adobe_csdk_psmix_collection_singular));
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourceCompositions)
                    {
                        format = String.format("%s %s", Integer.toString(count), ResourceUtils.getString(R.string.adobe_csdk_comp_collection_plural));
                    }
                    else if (type == AdobeAssetDataSourceType.AdobeAssetDataSourcePSFix)
                    {
                        format = String.format("%s", ResourceUtils.getString(R.string.adobe_csdk_psfix_collection_singular));
                    }
                }

                this.countView.setText(format);
            }


        }
        /**
         * CellTouchListener
         * Custom touch listener for the cell's menu icon, similar to an onItemClick listener.
         */
        private class CellTouchListener implements View.OnTouchListener {
            /**
             * Bound once per listener, and onBindViewHolder creates a new listener each time it
             * binds a holder on a tablet.
             */
            private PackageViewHolder holder;
            /**
             * The pressed highlight for the menu icon, which is null below the SDK check in
             * onBindViewHolder.
             */
            private Drawable background;
            /**
             * The adapter position captured at bind time, which onItemMenuClick later passes to
             * getPage.
             */
            private int position;

            public CellTouchListener(PackageViewHolder h, Drawable b) {
                holder = h;
                background = b;
            }

            public void setPosition(int pos) {
                position = pos;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN the highlight is shown and the parent is told not to intercept,
                // so a scroll does not take the gesture from the menu area. ACTION_UP opens the
                // menu and releases the parent, and ACTION_CANCEL only releases the parent.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        onItemMenuClick(position, holder.menuIconView);
                        holder.menuLayout.getParent().requestDisallowInterceptTouchEvent(false);
                        holder.menuIconView.setBackground(null);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        holder.menuIconView.setBackground(background);
                        holder.menuLayout.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        holder.menuLayout.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning true consumes every event on the menu area, so later events of the
                // gesture keep coming to this listener.
                return true;
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(RecyclerView recyclerView, Context context)
    {
        // The same pixel size is used for both spacing arguments of the decoration.
        int spacingSize = getContext().getResources().getDimensionPixelSize(R.dimen.adobe_csdk_library_items_spacing_size);
        spacingDecoration = new ItemSpacingDecoration(spacingSize, spacingSize);
        columnCount = DisplayUtils.getColumnCount(getContext());
        spacingDecoration.setColumnCount(columnCount);
        return spacingDecoration;
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context)
    {
        columnCount = DisplayUtils.getColumnCount(getContext());
        // Builds a vertical grid with the display-dependent column count from DisplayUtils.
        return new GridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, columnCount, 1);
    }

    public void setImageWorker(ReusableImageBitmapWorker imageWorker) {
        this.imageWorker = imageWorker;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout()
    {
        return swipeRefreshLayout;
    }

    @Override
    protected void onItemMenuClick(int position, View v) {
        // getPage returns null for a stale or out-of-range position, and then nothing happens.
        AdobeAssetPackagePages pages = adapter.getPage(position);
        if (null != pages) {
            // The listener reference can yield null, and then the menu request is dropped.
            AssetBrowserListener strongListener = listenerRef.get();
            if (strongListener != null) {
                strongListener.showPackageMenu(pages, v);
            }
        }
    }

    @Override
    protected void onItemClick(View v, final int position) {
        // As with the menu, a null page or a null listener ends the click without a command.
        AdobeAssetPackagePages pages = adapter.getPage(position);
        if (null != pages) {
            AssetBrowserListener strongListener = listenerRef.get();
            if (strongListener != null) {
                PageCommand pageCmd = buildPageCommand(pages);
                strongListener.handleCommand(pageCmd);
            }
        }
    }

    @Override
    protected RecyclerView getRecyclerView(Context context)
    {
        return itemsView;
    }

    @Override
    public void onDataChanged()
    {
        refreshItems();
    }

    /**
     * Copies the package's identity, links, pages and modification time into a PageCommandInfo,
     * which is itself the PageCommand returned. getThumbnailHref, getHref and getModificationDate
     * must not be null, because their results are used without checks.
     */
    protected PageCommand buildPageCommand(AdobeAssetPackagePages pages) {
        PageCommand result;

        PageCommandInfo pageCommandInfo = new PageCommandInfo();
        pageCommandInfo.setGuid(pages.getGUID());
        pageCommandInfo.setItemName(pages.getName());

        pageCommandInfo.setThumbnailHref( pages.getThumbnailHref().toString());
        pageCommandInfo.setItemHref( pages.getHref().toString());

        pageCommandInfo.setPages(pages);

        Date date = pages.getModificationDate();
        // The pattern writes milliseconds and a literal Z, and the UTC zone set on the next line
        // makes that Z match the time printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateStr = sdf.format(date);
        pageCommandInfo.setModificationDate(dateStr);

        // The data source type is chosen by the package's class, and a package that is not Draw,
        // Sketch or Composition gets no type set here.
        if (pages instanceof AdobeAssetDraw){
            pageCommandInfo.setDataSourceType(AdobeAssetDataSourceType.AdobeAssetDataSourceDraw);
        }
        else if (pages instanceof AdobeAssetSketch){
            pageCommandInfo.setDataSourceType(AdobeAssetDataSourceType.AdobeAssetDataSourceSketches);
        }
        else if (pages instanceof AdobeAssetComposition){
            pageCommandInfo.setDataSourceType(AdobeAssetDataSourceType.AdobeAssetDataSourceCompositions);
        }

        result = pageCommandInfo;

        return result;
    }

    public void setDataSource(AssetListSource ds) {
        dataSource = ds;
    }

    /**
     * Setting the flag and query before refreshList makes the rebuilt list come from
     * getItemsMatching with this query.
     */
    public void search(String query) {
        adapter.isSearching = true;
        adapter.searchQuery = query;
        refreshList();
    }
}
