/*
 * Shows each page of a multi-page asset file as a large image in a vertical RecyclerView, and
 * keeps a label built from the current page number and the page count in step with scrolling. The
 * host calls setRootView, setAsset, optionally setWorker and setListener, and then setup. On bind,
 * the adapter checks the worker's cache and otherwise requests a PNG rendition sized to 70% of the
 * screen. The bytes reach loadBitmap, which decodes them through the worker or BitmapFactory and
 * shows the item's error state on each failure path. The adapter also acts as the items'
 * SizeProvider: the first drawable's intrinsic size is stored in static fields, and later items
 * use it to size their placeholders.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetOneUpViewerActivity;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetItemHost;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewerController;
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
 * Also known as the List View
 *
 */
public class MultiPageListController {

    /**
     * Set by setRootView before setup. A null value makes loadBitmap and the worker's success
     * callback return early.
     */
    protected View rootView;
    protected RecyclerView recyclerView;
    protected View noNetworkBar;
    protected LinearLayoutManager layoutManager;
    protected View sectionContainer;
    protected TextView pageCountView;
    protected PageAdapter adapter;
    protected AdobeAsset asset;
    protected Context context;
    /**
     * Starts at 1 and is refreshed from the metadata "pages" entry by getItemCount and
     * getPageCount. The scroll listener reads it to decide whether to track the current page.
     */
    protected int pageCount = 1;
    MultiPageListener listener;
    /**
     * Static, so the page size recorded through setSize is shared by every controller instance in
     * the process. -1 means unset, and MultiPageListItem only writes the size while it is still
     * unset.
     */
    static int width = -1;
    static int height = -1;
    /**
     * Rendition request size. It is computed on the first bind from the display metrics and then
     * reused by this instance.
     */
    private int thumbWidth = -1;
    private int thumbHeight = -1;
    /**
     * Held weakly. getWorker returns null once the worker is collected, and loadBitmap then falls
     * back to BitmapFactory.
     */
    private WeakReference<ReusableImageBitmapWorker> workerRef;

    public AssetViewerController getController (){
        return null;
    }

    /**
     * One adapter serves as AssetItemHost and SizeProvider for every item it creates. getWidth and
     * getHeight read the shared static size.
     */
    protected class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AssetItemHost, SizeProvider {

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MultiPageListItem item ;

            public ListItemHolder(View view, AssetItemHost host) {
                super(view);
                item = new MultiPageListItem();
                item.setView(view);
                item.setDisplayMetrics(context.getResources().getDisplayMetrics());
                item.setupViews(context);
                item.setHost(host);

            }

            public MultiPageListItem getItem() {
                return item;
            }

            @Override
            public void onClick (View view) {

            }

        }

        public ListItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adobe_multipage_recycler_cellview, parent, false);
            final ListItemHolder holder = new ListItemHolder(view, this);
            // A gesture on any cell puts the listener in list-view state and opens the holder's
            // adapter position. That position is read at gesture time, so a recycled cell reports
            // the page it shows now.
            view.setOnTouchListener(new PhotoTouchListener(context, new PhotoTouchListener.GestureCallback() {
                @Override
                public void onGesture() {
                    listener.setViewState(AdobeMultiPageViewState.AdobeMultiPageListView);
                    listener.onPageSelected(holder.getAdapterPosition());

                }
            }));
            // Items read the shared page size from this adapter and report the first size they
            // see.
            holder.getItem().setSizeProvider((SizeProvider)this);
            return holder;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = createHolder(parent, viewType);
            return holder;

        }

        @Override
        public void setSize (int myWidth, int myHeight) {
            // Locks on the PageAdapter class, matching the static scope of the fields it writes.
            synchronized (PageAdapter.class){
                width = myWidth;
                height = myHeight;
            }


        }


        @Override
        public AssetViewerController getViewerController(){
            return getController();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position ) {
            ListItemHolder listHolder = (ListItemHolder)holder;
            final MultiPageListItem item = listHolder.getItem();
            item.setPosition(position);

            // Resets a recycled cell: the image view is laid out full size but transparent, the
            // placeholder is hidden and the spinner is shown until a result arrives.
            item.prepareImageView();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // On a 1080×1920 screen this requests 756×1344, since each side is multiplied by 0.7
            // and truncated.
            if (thumbWidth == -1 || thumbHeight == -1) {
                // TODO - can we calculate this more precisely
                thumbWidth = (int) (metrics.widthPixels * 0.7);
                thumbHeight =(int) (metrics.heightPixels * 0.7);
            }
            final AssetRenditionOptions options = new AssetRenditionOptions(thumbWidth, thumbHeight);

            if (asset instanceof AdobeAssetFile) {

                // Errors and cancellations pass null data, which loadBitmap turns into the item's
                // error state.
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
                    // The key must match the one loadBitmap caches under: same asset, PNG type,
                    // thumbnail size and page.
                    String key = StorageUtils.buildRenditionKey(asset, AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position);
                    BitmapDrawable drawable = worker.getBitmapFromCache(key);
                    if (drawable != null){
                        item.showDrawable(drawable, position);
                        shouldLoad = false;
                    }
                }

                // Asynchronous request. The callback above runs later with this bind's item,
                // options and position.
                if (shouldLoad) {
                    ((AdobeAssetFile) asset).getRenditionForPage(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position, callback);
                }

            }

        }


        @Override
        public int getItemCount() {
            // pageCount is recomputed on every call. Metadata {"pages": 12} gives 12 rows,
            // metadata without "pages" gives 1, and missing metadata keeps the previous pageCount.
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
     * Each failure path ends in showLoadError: null bytes from an error or cancellation, a null
     * drawable, a worker error, or bytes BitmapFactory cannot decode. A success with a worker also
     * caches the drawable under the rendition key.
     */
    private void loadBitmap(final byte []data, final MultiPageListItem item, final AssetRenditionOptions options,final int position) {

        if (rootView == null){
            return;
        }
        if (data == null){
            item.showLoadError();
            return;
        }
        final ReusableImageBitmapWorker worker = getWorker();
        if (worker != null) {
            String key = StorageUtils.buildRenditionKey(asset, AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position);

            worker.loadImage(key, data, new SuccessCallback<BitmapDrawable>() {
                @Override
                public void onSuccess(final BitmapDrawable drawable) {
                    // The result can arrive after rootView is gone, so it is checked again before
                    // the item is touched.
                    if (rootView == null){
                        return;
                    }
                    if (drawable == null){
                        item.showLoadError();
                        return;
                    }
                    item.showDrawable(drawable, position);

                }
            }, new ErrorCallback<AdobeAssetException>() {
                @Override
                public void onError(AdobeAssetException e) {
                    item.showLoadError();
                }
            });
        } else {
            // No Reusable ImageBitmap specified. Just call BitmapFactory
            final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            // decodeByteArray returns null for bytes it cannot decode.
            if (bm == null) {
                item.showLoadError();
                return;
            }
            item.showBitmap(bm, position);

        }
    }

    /**
     * Same metadata lookup as getItemCount, but it returns 0 for an asset that is not a file.
     * setup uses it for the initial label.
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


    private ReusableImageBitmapWorker getWorker() {
        return workerRef != null ? workerRef.get() : null;
    }

    public void setup(Context context) {
        // Requires setRootView first. context is assigned before the adapter is attached, because
        // ListItemHolder reads it when cells are created.
        findViews();
        this.context = context;
        // Builds its own vertical manager instead of using the layout's. With smooth scrollbar
        // off, the scrollbar thumb follows item positions rather than pixel offsets.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(false);

        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // Tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        sectionContainer.setVisibility(View.VISIBLE);


        // The label starts at page 1 of the metadata page count.
        pageCountView.setText(String.format(this.context.getResources().getString(R.string.adobe_csdk_asset_view_multi_page_numbering), 1, getPageCount(asset)));

        sectionContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onListSectionClicked();
            }
        });

        recyclerView.addItemDecoration((new SpacingItemDecoration(context)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // For a single-page file the listener does nothing, so the label keeps its initial
                // value.
                if (pageCount > 1) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION && lastPosition != RecyclerView.NO_POSITION) {
                        View current = layoutManager.findViewByPosition(position);
                        // The label shows whichever of the first two visible rows has more of its
                        // height on screen.
                        View next = layoutManager.findViewByPosition(position + 1);
                        if (current != null && next != null) {
                            int topCur = current.getTop(), bottomCur = current.getBottom(),
                                    topNext = next.getTop(), bottomNext = next.getBottom();
                            // Edges above the top of the list are clamped to 0, so only the
                            // visible part counts. For example, current top -300 and bottom 500
                            // against next top 500 and bottom 1300 gives 500 against 800, so the
                            // label moves to the next page.
                            if (topCur < 0) topCur = 0;
                            if (bottomCur < 0) bottomCur = 0;
                            if (topNext < 0) topNext = 0;
                            if (bottomNext < 0) bottomNext = 0;
                            // Absolute difference of the clamped edges, which is the row's height
                            // from the top of the list down.
                            int visibleCur = topCur > bottomCur? topCur - bottomCur : bottomCur - topCur;
                            int visibleNext = topNext > bottomNext? topNext - bottomNext : bottomNext - topNext;
                            if (visibleNext > visibleCur) {
                                position++;
                            }
                        }
                    }
                    // Adapter positions are zero-based, so one is added for the label.
                    pageCountView.setText(String.format(context.getResources().getString(R.string.adobe_csdk_asset_view_multi_page_numbering), position + 1, pageCount));
                }
            }
        });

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



    protected View findViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.adobe_csdk_multipage_recyclerview);
        noNetworkBar = rootView.findViewById(R.id.adobe_csdk_listview_container_no_network_notification_bar);
        sectionContainer = rootView.findViewById(R.id.adobe_csdk_asset_one_up_multi_page_recycler_section_container);
        pageCountView = (TextView) rootView.findViewById(R.id.adobe_csdk_asset_one_up_multi_page_recycler_section_textview);

        return rootView;
    }

    protected PageAdapter createAdapter() {
        PageAdapter ret = new PageAdapter();
        return ret;
    }


    public void refresh() {
        // Requires setup, since adapter is created there. Rebinding reruns the cache lookup or
        // request for the bound rows.
        adapter.notifyDataSetChanged();
    }

    public void hideNoNetwork(){
        // The null check lets this run before setup has looked up the bar.
        if (noNetworkBar != null){
            noNetworkBar.setVisibility(View.GONE);

        }
    }

    public void showNoNetwork(){
        if (noNetworkBar != null){
            noNetworkBar.setVisibility(View.VISIBLE);
        }
    }


    public void onPause() {
        // nothing is loading that would need to stop: the downloads end on their own
    }

    /** The network may have come or gone while the viewer was away. */
    public void onResume() {
        // Only the notification bar changes. Unlike the grid controller, no rows are rebound when
        // the network returns.
        if (AdobeUXAssetOneUpViewerActivity.isNetworkAvailable()) {
            hideNoNetwork();
        } else {
            showNoNetwork();
        }
    }
}
