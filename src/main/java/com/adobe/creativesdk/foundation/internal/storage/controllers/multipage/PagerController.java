/*
 * Shows an asset file's pages in a swipeable pager, one zoomable image per page, and keeps the
 * neighbouring pages zoomed like the current one. MultiPageController calls setRootView,
 * setDataSource and setController, then initPager, then setParentController; showPager attaches
 * the adapter and jumps to a page. The inner adapter builds each page and takes its PNG rendition
 * from the image worker's cache or downloads it, and loadImage decodes the bytes. Pan and pinch
 * callbacks write the shared scale and offsets, which new pages and the neighbours both read.
 * Pinching to half size or less asks the parent to go back to the grid or list.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetOneUpViewerActivity;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewerController;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewerControllerSource;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.model.util.StorageUtils;
import com.adobe.creativesdk.foundation.internal.utils.photoview.OnTransformListener;
import com.adobe.creativesdk.foundation.internal.utils.photoview.PhotoView;
import com.adobe.creativesdk.foundation.resources.R;

import java.lang.ref.WeakReference;

public class PagerController {

    /**
     * Adapter for the pager. It also serves as every page controller's
     * AssetViewerControllerSource, handing out the outer class's controller.
     */
    public class MultiPageAdapter extends PagerAdapter implements AssetViewerControllerSource {

        Context context;
        LayoutInflater inflater;

        public MultiPageAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            // The page count comes from the file metadata's "pages" value, defaulting to 1 if that
            // key is absent. With no metadata at all, the last stored pageCount is used, which
            // starts at 0.
            if (dataSource instanceof com.adobe.creativesdk.foundation.storage.AdobeAssetFile) {
                com.adobe.creativesdk.foundation.storage.AdobeAssetFile assetFile =
                        (com.adobe.creativesdk.foundation.storage.AdobeAssetFile) dataSource;
                if (assetFile.getMetadata() != null)
                    pageCount = assetFile.getMetadata().optInt("pages", 1);
                return pageCount;
            }

            return -1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            boolean downloadRequired = false;
            // Each page root is later cast to RelativeLayout with a PhotoView as its first child,
            // by the neighbour updates and by resetZoom, so this layout must keep that shape.
            View itemView = inflater.inflate(R.layout.fragment_vertical_pager, container, false);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Renditions are requested at 70% of the screen in each direction, e.g. a 1080x1920
            // display gives 756x1344. The same options also build the cache key, so the lookup
            // here and the decode in loadImage use the same key.
            final com.adobe.creativesdk.foundation.storage.AssetRenditionOptions
                    options = new com.adobe.creativesdk.foundation.storage.AssetRenditionOptions(
                        (int) ((float)metrics.widthPixels * 0.7),
                        (int) ((float)metrics.heightPixels * 0.7));
            final com.adobe.creativesdk.foundation.internal.storage.controllers.AssetPageController controller =
                    createPageController(itemView, metrics);
            // Pan and pinch on this page are copied onto the pages on either side, so a swipe
            // shows them at the same zoom.
            controller.getAttacher().setOnTransformListener(new OnTransformListener() {
                @Override
                public void onTranslate(float x, float y) {
                    // Neighbours are found by view id, which instantiateItem sets to the page
                    // position. initPager's offscreen limit of 1 keeps them attached.
                    View previouPage = pager.findViewById(position - 1);
                    View nextPage = pager.findViewById(position + 1);

                    // Panning right stores a full screen width as offsetX and applies it to the
                    // previous page; panning left stores 0 and applies it to the next page.
                    // offsetY is whatever the last scale change recorded.
                    if( x > 0){
                        offsetX = context.getResources().getDisplayMetrics().widthPixels;
                        if(previouPage != null)
                        {
                            ((PhotoView) ((RelativeLayout) previouPage).getChildAt(0)).getAttacher().setOffsetX(offsetX);
                            ((PhotoView) ((RelativeLayout) previouPage).getChildAt(0)).getAttacher().setOffsetY(offsetY);
                        }
                    }
                    else if( x < 0)
                    {
                        offsetX = 0;
                        if(nextPage != null)
                        {
                            ((PhotoView) ((RelativeLayout) nextPage).getChildAt(0)).getAttacher().setOffsetX(offsetX);
                            ((PhotoView) ((RelativeLayout) nextPage).getChildAt(0)).getAttacher().setOffsetY(offsetY);
                        }
                    }
                }
                @Override
                public void onScaleChange(float scale, float x, float y) {
                    View previouPage = pager.findViewById(position - 1);
                    View nextPage = pager.findViewById(position + 1);
                    // Scale and focus y go into the shared fields, so pages created later start
                    // with the same zoom.
                    PagerController.this.scale = scale;
                    offsetY = y;
                    // Pinching to 0.5 or below leaves the pager for the mode it came from. If that
                    // mode was the pager itself or nothing, nothing happens.
                    if( scale <= 0.5f) {
                        if(parentController.getPreviousViewState() ==
                                AdobeMultiPageViewState.AdobeMultiPageGridView)
                        {
                            parentController.showGridView();
                        }
                        else if(parentController.getPreviousViewState() ==
                                AdobeMultiPageViewState.AdobeMultiPageListView) {
                            parentController.showListView();
                        }
                    }
                    else {
                        // Neighbours are zoomed about their inner edges, the previous page about x
                        // = screen width and the next about x = 0, both at the stored focus y.
                        if(previouPage != null)
                        {
                            ((PhotoView) ((RelativeLayout) previouPage).getChildAt(0)).getAttacher().
                                    zoomTo(scale, context.getResources().getDisplayMetrics().widthPixels, offsetY, false);
                        }

                        if(nextPage != null)
                        {
                            ((PhotoView) ((RelativeLayout) nextPage).getChildAt(0)).getAttacher().
                                    zoomTo(scale, 0, offsetY, false);
                        }
                    }
                }
            });
            // Only asset files get an image loaded; any other source leaves the page empty.
            if (dataSource instanceof com.adobe.creativesdk.foundation.storage.AdobeAssetFile) {
                com.adobe.creativesdk.foundation.storage.AssetCallback cb = new com.adobe.creativesdk.foundation.storage.AssetCallback() {

                    // Cancellation and error both pass null bytes, which loadImage turns into the
                    // error view.
                    @Override
                    public void onCancellation() {
                        loadImage(null, controller, options, position);
                    }

                    @Override
                    public void onProgress(double currentProgress) {
                    }

                    @Override
                    public void onError(Object error) {
                        loadImage(null, controller, options, position);
                    }

                    @Override
                    public void onCompletion(Object data) {
                        byte[] dataToLoad = (byte[]) data;
                        loadImage(dataToLoad, controller, options, position);
                    }
                };

                // When renditions may not be loaded, the page shows a placeholder and no request
                // is made.
                if(AdobeUXAssetOneUpViewerActivity.canLoadRenditions()){
                    controller.showProgress();
                    //see if in memory
                    ReusableImageBitmapWorker imageWorker = getImageWorker();
                    // A drawable already cached under this page's rendition key is shown at once.
                    // A missing worker or a cache miss leads to a download.
                    if(imageWorker!= null){
                        BitmapDrawable drawable
                                = imageWorker.getBitmapFromCache(StorageUtils.buildRenditionKey(dataSource,
                                com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType.
                                        ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position));

                        if(drawable != null){
                            controller.setImageDrawable(drawable);
                        }
                        else {
                            downloadRequired = true;
                        }
                    }
                    else {
                        downloadRequired = true;
                    }

                    // Requests the PNG rendition of this page; the callback above delivers either
                    // the bytes or a failure.
                    if(downloadRequired){
                        ((com.adobe.creativesdk.foundation.storage.AdobeAssetFile) dataSource).getRenditionForPage(com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType.
                                ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position, cb);
                    }
                }
                else
                {
                    controller.showPlaceholder();
                }
            }

            // The page id equals its position, which the transform listener relies on to find
            // neighbours.
            itemView.setId(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches only the page view itself, because instantiateItem returns that view as its
            // key object.
            return object instanceof RelativeLayout && view == object;
        }

        /**
         * Builds a page controller and seeds its zoom from the shared scale and offsets, so a page
         * swiped into view matches the current zoom.
         */
        @NonNull
        private com.adobe.creativesdk.foundation.internal.storage.controllers.AssetPageController createPageController(View view,
                                                                     DisplayMetrics metrics) {
            com.adobe.creativesdk.foundation.internal.storage.controllers.AssetPageController controller =
                    new com.adobe.creativesdk.foundation.internal.storage.controllers.AssetPageController();
            controller.setView(view);
            controller.setDisplayMetrics(metrics);
            controller.setContext(context);
            controller.initialize();
            controller.setControllerSource(this);
            controller.getAttacher().setScale(scale);
            controller.getAttacher().setOffsetX(offsetX);
            controller.getAttacher().setOffsetY(offsetY);
            return controller;
        }

        @Override
        public AssetViewerController getController() {
            return PagerController.this.getController();
        }
    }

    /**
     * Shows a downloaded page image. Null bytes show the error view. Otherwise the bytes are
     * decoded through the image worker under the page's rendition key, or directly with
     * BitmapFactory when no worker is held. Nothing happens if rootView was never set.
     */
    private void loadImage(final byte[] dataToLoad, final com.adobe.creativesdk.foundation.internal.storage.controllers.AssetPageController itemController,
                           com.adobe.creativesdk.foundation.storage.AssetRenditionOptions options, int position) {
        if (rootView != null) {
            if (dataToLoad == null) {
                itemController.showError();
            } else {

                ReusableImageBitmapWorker imageWorker = getImageWorker();
                if(imageWorker != null){
                    String renditionKey
                            = StorageUtils.buildRenditionKey(dataSource,
                            com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType.
                                    ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options, position );
                    imageWorker.loadImage(renditionKey, dataToLoad, new com.adobe.creativesdk.foundation.SuccessCallback<BitmapDrawable>() {
                        @Override
                        public void onSuccess(BitmapDrawable data) {
                            // Checked again because decoding finishes later. A null result is
                            // treated as an error.
                            if (rootView != null) {
                                if(data == null){
                                    itemController.showError();
                                }
                                else {
                                    itemController.setImageDrawable(data);
                                }
                            }
                        }
                    }, new com.adobe.creativesdk.foundation.ErrorCallback() {
                        @Override
                        public void onError(Object error) {
                            itemController.showError();
                        }
                    });

                }
                else {
                    // Synchronous decode with no caching, used when the worker was never set or
                    // has been collected.
                    itemController.setImageBitmap(BitmapFactory.decodeByteArray(dataToLoad, 0, dataToLoad.length));
                }
            }
        }
    }

    private AssetViewerController getController() {
        return controller;
    }

    private ReusableImageBitmapWorker getImageWorker() {
        // The worker is held weakly, so it can vanish at any time; callers treat null as having no
        // cache.
        return workerRef != null ? workerRef.get():null;
    }

    private AssetViewerController controller;
    private com.adobe.creativesdk.foundation.storage.AdobeAsset dataSource;
    /**
     * Last page count read from metadata; it is kept when metadata is missing.
     */
    private int pageCount;
    private Context context;
    AdobeHackyViewPager pager;
    private MultiPageAdapter adapter;
    private View rootView;
    private WeakReference<ReusableImageBitmapWorker> workerRef;
    private MultiPageController parentController;
    /**
     * Zoom state shared by all pages. The transform listener writes it, page creation reads it,
     * and showPager resets it; resetZoom resets only the scale.
     */
    private float scale = 1.0f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    /**
     * Resets only the scale, and applies it to the pages currently attached to the pager. The
     * offsets keep their values.
     */
    public void resetZoom() {
        scale = 1.0f;

            for(int i = 0; i < pager.getChildCount(); i++) {
                View childView = pager.getChildAt(i);
                if( childView != null)
                {
                    ((PhotoView) ((RelativeLayout) childView).getChildAt(0)).getAttacher().setScale(scale);
                }
            }

    }

    /**
     * Zoom state is cleared before the adapter is attached, so every page built for this showing
     * starts unzoomed. Setting the adapter again rebuilds the pages.
     */
    public void showPager(int position) {
        scale = 1.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;

        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    public void initPager(Context context) {
        this.context = context;
        // rootView must be set first, since the pager is looked up inside it.
        pager = (AdobeHackyViewPager) rootView.findViewById(R.id.adobe_csdk_multipage_vertical_pager);
        adapter = new MultiPageAdapter(this.context);
        // Keeps one page alive on each side, which are exactly the neighbours the transform
        // listener updates. The margin is given in pixels.
        pager.setOffscreenPageLimit(1);
        pager.setPageMargin(15);
    }

    public void setRootView(View view) {
        this.rootView = view;
    }

    /**
     * A null worker is ignored, so any earlier one is kept.
     */
    public void setImageWorker(ReusableImageBitmapWorker loader) {
        if (loader == null) {
            return;
        }
        workerRef = new WeakReference<ReusableImageBitmapWorker>(loader);
    }

    public void setParentController(MultiPageController controller) {
        this.parentController = controller;
    }

    public void setController(AssetViewerController controller) {
        this.controller = controller;
    }

    public void setDataSource(com.adobe.creativesdk.foundation.storage.AdobeAsset dataSource) {
        this.dataSource = dataSource;
    }
}
