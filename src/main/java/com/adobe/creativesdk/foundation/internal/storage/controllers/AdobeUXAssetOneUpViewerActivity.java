/*
 * Shows one cloud file. onCreate wires the views and the image worker, then calls loadItems.
 * loadItems lists the file's parent folder, finds the file's own entry and passes it to showItem,
 * which builds the MultiPageController over the content view and sets the title. The page view
 * comes from the saved state before the intent, and onSaveInstanceState writes it back under the
 * same key. The activity also serves its panel, shadow layout, viewer controller and share intent
 * to the pages it hosts, and subclasses override loadItems while reusing these fields and helpers.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.base.AdobeCSDKBaseActivity;
import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ImageCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.controllers.multipage.AdobeMultiPageViewState;
import com.adobe.creativesdk.foundation.internal.storage.controllers.multipage.ControllerProvider;
import com.adobe.creativesdk.foundation.internal.storage.controllers.multipage.MultiPageController;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.internal.utils.DrawShadowRelativeLayout;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * The one-up viewer of a cloud file: its pages in a pager, a grid or a list (MultiPageController),
 * its title and details above, and the share-to-app panel (AdobeAssetShareOptionsFragment)
 * sliding up from below. Started with EXTRA_ASSET_HREF, the file's path in the default cloud, and
 * EXTRA_VIEW_STATE when it opens in the grid or the list.
 */
public class AdobeUXAssetOneUpViewerActivity extends AdobeCSDKBaseActivity implements SharingHost, ControllerProvider {

    /** The path of the file to show in the default cloud, e.g. "/Scans/Report.tif". */
    public static final String EXTRA_ASSET_HREF = "ASSET_HREF";
    /** The item to show first, where there are several (a package's pages). */
    public static final String EXTRA_ITEM_INDEX = "ITEM_INDEX";
    /** The view of a file's pages to open with (an AdobeMultiPageViewState name); the pager if none. */
    public static final String EXTRA_VIEW_STATE = "VIEW_STATE";

    /**
     * This line shows the file's type and size, or the load error message in their place.
     */
    protected TextView detailsView;
    /**
     * It starts from EXTRA_ITEM_INDEX, or 0 when the extra is absent.
     */
    protected int currentIndex;
    /**
     * The single viewer controller of this activity, handed out by getController.
     */
    protected AssetViewerController viewerController = new AssetViewerController();
    /**
     * Created in onCreate together with its image cache, and the cache is closed in onDestroy.
     */
    protected ReusableImageBitmapWorker imageWorker;
    /**
     * Stays null until the file's entry has been found, so every lifecycle method checks it first.
     */
    protected MultiPageController multiPageController;
    protected ViewGroup contentView;
    /** The file on screen. */
    protected AdobeAssetFile asset;
    /**
     * Null when neither the saved state nor the intent named a view state.
     */
    private AdobeMultiPageViewState restoredViewState;
    private SlidingUpPanelLayout slidingPanel;
    private DrawShadowRelativeLayout shadowLayout;
    private Toolbar toolbar;

    /**
     * Returns false when the shared holder has no context, the connectivity service is missing,
     * there is no active network, or the active network is not connected.
     */
    public static boolean isNetworkAvailable() {
        Context context = AdobeApplicationContextHolder.getSharedHolder().getApplicationContext();
        ConnectivityManager manager = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /** Renditions are the signed-in user's files: without the user or a network there are none. */
    public static boolean canLoadRenditions() {
        // The network is checked only when a user is signed in.
        return AdobeAuthManager.sharedAuthManager().isAuthenticated() && isNetworkAvailable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so that isNetworkAvailable and other readers of the shared
        // holder find this context.
        AdobeApplicationContextHolder.getSharedHolder().setApplicationContext(this);
        setContentView(R.layout.adobe_csdk_asset_oneup_viewer);
        toolbar = (Toolbar) findViewById(R.id.adobe_csdk_oneup_toolbar);
        setSupportActionBar(toolbar);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.adobe_csdk_oneup_sliding_panel);
        shadowLayout = (DrawShadowRelativeLayout) findViewById(R.id.adobe_csdk_shadow);
        detailsView = (TextView) findViewById(R.id.adobe_csdk_oneup_details);
        contentView = (ViewGroup) findViewById(R.id.adobe_csdk_oneup_content);
        // The worker and its cache must exist before showItem hands the worker to the controller.
        imageWorker = new ReusableImageBitmapWorker(this);
        imageWorker.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams());
        currentIndex = getIntent().getIntExtra(EXTRA_ITEM_INDEX, 0);
        // A saved view state wins over the intent's, so a recreated viewer returns to the view the
        // user left it in rather than the one it was started with.
        String viewState = savedInstanceState != null ? savedInstanceState.getString(EXTRA_VIEW_STATE)
                : getIntent().getStringExtra(EXTRA_VIEW_STATE);
        // valueOf throws IllegalArgumentException for any name that is not an
        // AdobeMultiPageViewState constant.
        restoredViewState = viewState != null ? AdobeMultiPageViewState.valueOf(viewState) : null;
        // Runs last, because its results touch the views and the worker set up above.
        loadItems(getIntent().getStringExtra(EXTRA_ASSET_HREF));
    }

    /** Keeps the view of the pages that is on screen for when the viewer is made again. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the file has loaded or while the controller has no state. A
        // recreation then falls back to the intent's extra.
        if (multiPageController != null && multiPageController.getViewState() != null) {
            outState.putString(EXTRA_VIEW_STATE, multiPageController.getViewState().name());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (multiPageController != null) {
            multiPageController.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The controller pauses before the activity's own pause, which is the reverse of the order
        // in onResume.
        if (multiPageController != null) {
            multiPageController.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        imageWorker.closeCache();
        super.onDestroy();
    }

    protected StorageService getStorage() {
        // Null when there is no default cloud. The cast assumes the storage service the cloud
        // returns is a StorageService.
        AdobeCloud cloud = CloudManager.getSharedInstance().getDefaultCloud();
        return cloud != null ? (StorageService) cloud.getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
    }

    /** Reads the file's description from its folder's listing, then shows the file. */
    protected void loadItems(String href) {
        StorageService storage = getStorage();
        // Without a path or a storage service, no request is made and only the error message
        // shows.
        if (href == null || storage == null) {
            showMessage(getString(R.string.adobe_csdk_asset_page_load_error));
            return;
        }
        // The path is encoded before parsing, and each child path below is encoded the same way,
        // so both sides are compared in one form. For /Scans/Report.tif, resolve(".") gives the
        // folder /Scans/, and the request goes to /files/Scans/.
        final URI fileHref = URI.create(StorageService.encodePath(href));
        final URI folderHref = fileHref.resolve(".");
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/files" + folderHref.getRawPath(),
                null, null, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            // The listing's children array holds one entry per item. The first
                            // entry whose encoded path equals the file's raw path becomes the
                            // file, built against the folder's address.
                            JSONArray children = new JSONObject(response.getDataString()).getJSONArray("children");
                            for (int i = 0; i < children.length(); i++) {
                                JSONObject child = children.getJSONObject(i);
                                if (fileHref.getRawPath().equals(StorageService.encodePath(child.optString("path")))) {
                                    showItem(new AdobeAssetFile(child, folderHref));
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // shown below as a file that can't be read
                        }
                        // Reached when the body is not JSON, has no children array, or has no
                        // child that matches. Each of these cases shows the same load error.
                        showMessage(getString(R.string.adobe_csdk_asset_page_load_error));
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        // A failed request shows the same message as an unreadable listing.
                        showMessage(getString(R.string.adobe_csdk_asset_page_load_error));
                    }
                }, new Handler(Looper.getMainLooper()));
    }

    /** Shows the file's pages, in the pager first. */
    protected void showItem(AdobeAssetFile file) {
        // asset is set before updateTitle, which reads it. restoreView runs after setViewState, so
        // it applies the restored view state or the intent's.
        asset = file;
        multiPageController = new MultiPageController();
        multiPageController.setContainerView(contentView);
        multiPageController.setControllerProvider(this);
        multiPageController.setDataSource(file);
        multiPageController.initialize(this);
        multiPageController.setImageWorker(imageWorker);
        multiPageController.setViewState(restoredViewState);
        multiPageController.restoreView();
        updateTitle();
    }

    protected void updateTitle() {
        showTitle(asset.getName());
        // The type is followed by the byte count, which Formatter turns into a short size with a
        // unit.
        detailsView.setText(asset.getType() + ", " + Formatter.formatShortFileSize(this, asset.getFileSize()));
        detailsView.setVisibility(View.VISIBLE);
    }

    protected void showTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Reuses the details line, so a message replaces the file's details.
     */
    protected void showMessage(String message) {
        detailsView.setText(message);
        detailsView.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses point this controller's child at the page that is on screen.
     */
    @Override
    public AssetViewerController getController() {
        return viewerController;
    }

    @Override
    public SlidingUpPanelLayout getSlidingPanel() {
        return slidingPanel;
    }

    @Override
    public DrawShadowRelativeLayout getShadowLayout() {
        return shadowLayout;
    }

    /** Shares the image of the file on screen: its rendition's address in the cloud. */
    @Override
    public Intent getShareIntent() {
        StorageService storage = getStorage();
        // Returns null before any file is shown or when there is no storage service.
        if (asset == null || storage == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, asset.getName());
        // The stream address is the storage endpoint, then /rendition, then the file's raw path,
        // then ?size=1024. An endpoint E and the path /Scans/Report.tif give
        // E/rendition/Scans/Report.tif?size=1024.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(storage.getEndpoint() + "/rendition" + asset.getHref().getRawPath() + "?size=1024"));
        return intent;
    }
}
