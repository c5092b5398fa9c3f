/*
 * Shows each page of a multi-page asset file as a thumbnail cell in a RecyclerView, and tracks
 * whether any page image has appeared and whether the network is reachable. The host calls
 * setRootView, setAsset, optionally setWorker and setListener, and then setup, which looks up the
 * views, attaches the adapter and sets the initial loading or offline state. When a cell is bound,
 * the adapter first checks the worker's cache and otherwise requests a PNG rendition of that page.
 * The request's callback hands the bytes to loadBitmap, which decodes them through the worker or
 * directly with BitmapFactory. The hasImage and connected flags are shared by these callbacks and
 * by showOffline and showOnline, which choose between a full no-internet view and a notification
 * bar.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetOneUpViewerActivity;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.model.util.StorageUtils;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.lang.ref.WeakReference;

/**
 * Provides the MultiPage part of the UI for the AdobeAssetOneUpViewer.
 * Also known as the Grid View
 *
 */

public class MultiPageGridController {
    /**
     * Set by setRootView before setup. A null value makes loadBitmap and its decode callbacks
     * return without touching any view.
     */
    protected View rootView;
    protected View progressView;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected View sectionContainer;
    protected TextView pageCountView;
    protected PageAdapter adapter;
    protected AdobeAsset asset;
    protected Context context;
    /**
     * Starts at 1 and is overwritten from the metadata "pages" entry each time getItemCount or
     * getPageCount runs on a file with metadata.
     */
    protected int pageCount = 1;
    protected View noInternetView;
    protected View noNetworkBar;
    MultiPageListener listener;
    /**
     * True once any page image has been shown, and reset to false by setup. showOffline uses it to
     * keep content behind a bar, and showOnline uses it to decide whether to reload.
     */
    protected boolean hasImage;
    /**
     * Starts true. setup and showOffline clear it, and showOnline sets it. loadBitmap reads it
     * through isConnected to report offline content or to switch to the offline UI.
     */
    private boolean connected = true;
    /**
     * Held weakly, so the worker can be collected. Every use goes through getWorker, which then
     * yields null, so lookups skip the cache and bytes are decoded directly.
     */
    private WeakReference<ReusableImageBitmapWorker> workerRef;

    protected class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Each holder builds one MultiPageImageItem around its cell view. Binding reuses that item
         * and only changes its position.
         */
        class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MultiPageImageItem item;

            public ImageHolder(View view) {
                super(view);
                item = new MultiPageImageItem();
                item.setView(view);
                // Reads the outer context, so cells can only be created after setup has assigned
                // it.
                item.setDisplayMetrics(context.getResources().getDisplayMetrics());
                item.setupImageView(context);
            }

            public MultiPageImageItem getItem() {
                return item;
            }

            @Override
            public void onClick (View view) {

            }

        }

        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adobe_multipage_autorecycler_cellview, parent, false);
            ImageHolder holder = new ImageHolder(view);
            return holder;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = createHolder(parent, viewType);
            return holder;

        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position ) {
            final ImageHolder imageHolder = (ImageHolder)holder;

            final MultiPageImageItem item = imageHolder.getItem();
            // The position is stored on the item and passed again with each showDrawable or
            // showBitmap call made for this bind.
            item.setPosition(position);

            item.hideImage();

            // measure(0, 0) passes UNSPECIFIED specs, so the cell reports its natural size from
            // the inflated layout. That size becomes the requested rendition width and height.
            item.getView().measure(0,0);
            int width  = item.getView().getMeasuredWidth();
            int height = item.getView().getMeasuredHeight();

            final AssetRenditionOptions options = new AssetRenditionOptions(width, height);

            if (asset instanceof AdobeAssetFile) {

                // Errors and cancellations pass null data. In this controller, null data matches
                // neither branch of loadBitmap, so the cell stays hidden and the progress view
                // keeps its state.
                final AssetCallback<byte[], AdobeAssetException> callback = new AssetCallback<byte[], AdobeAssetException>() {

                    @Override
                    public void onError(AdobeAssetException e) {
                        loadBitmap(null, item, options, position);
                    }

                    @Override
                    public void onCompletion(byte[] data) {
                        loadBitmap(data, item, options, position);
                    }

                    @Override
                    public void onProgress(double progress) {
                    }

                    @Override
                    public void onCancellation() {
                        loadBitmap(null, item, options, position);
                    }
                };

                boolean shouldLoad = true;
                final ReusableImageBitmapWorker worker = getWorker();
                if (worker != null) {
                    // The key combines the asset, the PNG type, the measured size and the page. A
                    // cell that measures differently therefore misses entries cached at another
                    // size.
                    String key = StorageUtils.buildRenditionKey(asset, AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position);
                    BitmapDrawable drawable = worker.getBitmapFromCache(key);
                    if (drawable != null){
                        item.showDrawable(drawable, position);
                        // A cache hit counts as a shown image and hides the spinner. Unlike
                        // loadBitmap, it does not call notifyIfOffline.
                        hasImage = true;
                        progressView.setVisibility(View.INVISIBLE);
                        shouldLoad = false;
                    }
                }
                if (shouldLoad) {
                    ((AdobeAssetFile) asset).getRenditionForPage(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position, callback);
                }


            }
        }


        @Override
        public int getItemCount() {
            // pageCount is recomputed on every call. Metadata {"pages": 5} gives 5 cells, metadata
            // without "pages" gives 1, and missing metadata keeps the previous pageCount.
            int ret = -1;
            if (asset instanceof AdobeAssetFile) {
                if (((AdobeAssetFile) asset).getMetadata() != null) {
                    pageCount = ((AdobeAssetFile) asset).getMetadata().optInt("pages", 1);
                }
                ret = pageCount;
            }
            return ret;
        }

    }

    /**
     * Turns rendition bytes into a shown image. With a live worker, it decodes and caches them
     * under the rendition key through callbacks. Without one, it decodes synchronously on the
     * calling thread and caches nothing.
     */
    private void loadBitmap(final byte []data, final MultiPageImageItem item, final AssetRenditionOptions options,final int position) {
        if (rootView == null) {
            return;
        }

        final ReusableImageBitmapWorker worker = getWorker();
        if (data != null && worker != null) {
            String key = StorageUtils.buildRenditionKey(asset, AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position);
            worker.loadImage(key, data, new SuccessCallback<BitmapDrawable>() {
                @Override
                public void onSuccess(final BitmapDrawable drawable) {
                    // The success callback can arrive after rootView is gone, so it checks again.
                    // A null drawable is dropped without any UI change.
                    if (rootView == null || drawable == null){
                        return;
                    }

                    item.showDrawable(drawable, position);
                    // Only the first image shown calls notifyIfOffline, so the listener hears
                    // about offline content once per setup, not once per page.
                    if (!hasImage){
                        hasImage = true;
                        notifyIfOffline();
                    }
                    hasImage = true;
                    progressView.setVisibility(View.INVISIBLE);


                }
            }, new ErrorCallback<AdobeAssetException>() {
                @Override
                public void onError(AdobeAssetException e) {
                    if (rootView == null) {
                        return;
                    }
                    progressView.setVisibility(View.INVISIBLE);
                    // A decode failure while disconnected switches to the offline UI. While
                    // connected, only the spinner is hidden.
                    if (!isConnected()) {
                        showOffline();
                    }
                }
            });
        }
        else if (data != null) {
            final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            item.showBitmap(bm, position);
            if (!hasImage){
                hasImage = true;
                notifyIfOffline();
            }
            hasImage = true;
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same metadata lookup as getItemCount, but it returns 0 for an asset that is not a file.
     * setup uses it for the page-count label.
     */
    private int getPageCount(AdobeAsset asset) {
         int ret = 0;
        if (asset instanceof AdobeAssetFile) {
            if (((AdobeAssetFile) asset).getMetadata() != null) {
                pageCount = ((AdobeAssetFile) asset).getMetadata().optInt("pages", 1);
            }
            ret = pageCount;

        }
        return ret;
    }


    private boolean isConnected () {
        return connected;
    }

    /**
     * Calls the listener only while disconnected, so setListener must have been called before an
     * image can appear offline.
     */
    private void notifyIfOffline() {
        if (!isConnected()){
            listener.onOfflineContentShown();
        }
    }


    private ReusableImageBitmapWorker getWorker() {
        return workerRef != null ? workerRef.get() : null;
    }

    /**
     * Requires setRootView first. The progress and offline views are looked up later in setup.
     */
    protected View findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.adobe_csdk_multipage_recyclerview);
        sectionContainer = rootView.findViewById(R.id.adobe_csdk_asset_one_up_multi_page_recycler_section_container);
        pageCountView = (TextView) rootView.findViewById(R.id.adobe_csdk_asset_one_up_multi_page_recycler_section_textview);
        return rootView;
    }

    public void setup(Context context) {
        findViews();
        // context must be assigned before the adapter is attached below, because ImageHolder reads
        // it when cells are created.
        this.context = context;
        // The layout manager comes from the RecyclerView as the layout declares it, so that layout
        // must supply a LinearLayoutManager or this cast throws.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        sectionContainer.setVisibility(View.VISIBLE);
        sectionContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onGridSectionClicked();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Tapping a cell puts the listener in grid-view state and then opens the tapped
                // page.
                listener.setViewState(AdobeMultiPageViewState.AdobeMultiPageGridView);
                listener.onPageSelected(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        pageCountView.setText(String.format(this.context.getResources().getString(R.string.adobe_csdk_asset_view_multi_page_count), getPageCount(asset)));
        recyclerView.addItemDecoration((new SpacingItemDecoration(this.context)));
        progressView = rootView.findViewById(R.id.adobe_csdk_asset_image_progressbar_new);

        noInternetView = rootView.findViewById(R.id.adobe_csdk_asset_viewer_no_internet_connection);
        noNetworkBar = rootView.findViewById(R.id.adobe_csdk_gridview_container_no_network_notification_bar);
        // If there is no network at setup, the full no-internet view is shown and connected is
        // cleared without showing the spinner. Otherwise the spinner runs until the first image
        // arrives.
        if(!AdobeUXAssetOneUpViewerActivity.isNetworkAvailable()) {
            noInternetView.setVisibility(View.VISIBLE);
            connected = false;
        }
        else
        {
            progressView.setVisibility(View.VISIBLE);
        }
        // Reset so that the first image after setup hides the spinner and triggers
        // notifyIfOffline.
        hasImage = false;
    }


    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setWorker(ReusableImageBitmapWorker worker) {
        // A null worker leaves any earlier reference in place.
        if (worker != null) {
            this.workerRef = new WeakReference<>(worker);
        }
    }

    public void setListener(MultiPageListener listener) {
        this.listener = listener;
    }
    public void setAsset(AdobeAsset asset) {
        this.asset = asset;
    }

    protected PageAdapter createAdapter() {
        PageAdapter ret = new PageAdapter();
        return ret;
    }

    public void showOffline() {
        connected = false;
        // If a page is already visible, the content stays and only the bar appears. Otherwise the
        // full no-internet view replaces the content and the spinner stops.
        if (hasImage) {
            noNetworkBar.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
        }
        else {
            noInternetView.setVisibility(View.VISIBLE);
            noNetworkBar.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    public void showOnline() {
        connected = true;
        noNetworkBar.setVisibility(View.INVISIBLE);
        noInternetView.setVisibility(View.INVISIBLE);
        // If nothing has been shown yet, the spinner is shown and every cell is rebound, which
        // retries the cache lookups and downloads.
        if (!hasImage) {
            progressView.setVisibility(View.VISIBLE);
            refresh();
        }
    }


    public void refresh() {
        // Requires setup, since adapter is created there. Rebinding reruns onBindViewHolder for
        // the bound cells.
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
        // nothing is loading that would need to stop: the downloads end on their own
    }

    /** The network may have come or gone while the viewer was away. */
    public void onResume() {
        // showOnline and showOffline also update connected, so a later decode failure is judged
        // against the new state.
        if (AdobeUXAssetOneUpViewerActivity.isNetworkAvailable()) {
            showOnline();
        } else {
            showOffline();
        }
    }
}
