/*
 * Shows the current library's elements for one sub-app as a grid, and switches to an inflated
 * empty-state view when the adapter reports zero items. The adapter loads, filters and sorts
 * elements lazily and calls back onCountChanged, which drives the empty view. Element taps and
 * camera taps are not handled here but republished as events on the shared EventBus. Observers
 * subscribed in onCreateView and removed in onDestroyView reload the adapter when the library
 * changes, and stop the refresh spinners when a sync completes or fails. Both swipe-refresh
 * widgets start a sync through the asset store rather than reloading directly.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import android.support.v4.app.Fragment;

import com.adobe.creativeapps.gathercorelibrary.assets.SpacingDecoration;
import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetDisplayConfig;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetViewHolder;
import com.adobe.creativeapps.gathercorelibrary.subapp.LibraryRepository;
import com.adobe.creativeapps.gathercorelibrary.subapp.SubAppConfig;
import com.adobe.creativeapps.gathercorelibrary.utils.ItemSpacing;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import com.adobe.creativeapps.gatherlibrarybrowser.R;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class AssetListFragment extends Fragment implements AssetViewHolder.OnItemClickListener, AssetsAdapter.ItemCountListener {
    private AdobeAsset2 currentLibrary;
    private RecyclerView assetsList;
    private AssetsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private FloatingActionButton cameraButton;
    /**
     * syncObserver receives the sync complete and sync issue events, and libraryUpdateObserver
     * receives the library update and change events. The same instances must be passed to
     * unsubscribe, so they are kept in fields.
     */
    private Observer syncObserver, libraryUpdateObserver;
    private String subAppId;
    private SubAppConfig libraryInfo;
    private RelativeLayout rootLayout;
    /**
     * Created on the first empty count and reused afterwards; null until then.
     */
    private EmptyStateView emptyView;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ScrollView emptyContainer;

    /**
     * Stores the sub-app id under the subappid argument key, which onCreate reads back; a fragment
     * created without this factory has no arguments for onCreate to read.
     */
    public static AssetListFragment newInstance(String subappId) {
        AssetListFragment fragment = new AssetListFragment();
        Bundle args = new Bundle();
        args.putString("subappid", subappId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs from onCreateView, so each new view subscribes a fresh pair of observers and overwrites
     * the fields that unregisterObservers later uses.
     */
    private void registerObservers() {
        libraryUpdateObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                refreshLibrary();
            }
        };

        syncObserver = SyncObserver.create(AssetListFragment.this);

        EventBus.getInstance().subscribe("cur_lib_updated", libraryUpdateObserver);
        EventBus.getInstance().subscribe("curr_lib_changed", libraryUpdateObserver);
        EventBus.getInstance().subscribe("gather_libmgr_sync_complete", syncObserver);
        EventBus.getInstance().subscribe("gather_libmgr_sync_issue", syncObserver);
    }

    /**
     * Does nothing before showEmptyState has created emptyView, so a nonzero count that arrives
     * before any empty count leaves the layout untouched.
     */
    private void setEmptyViewShown(boolean shown) {
        if (emptyView != null) {
            View rootView = emptyView.getRootView();

            // Show and hide swipe refresh widget matching the empty view visibility
            emptyRefreshLayout.setVisibility(shown ? View.VISIBLE : View.GONE);

            // The empty view is added to its container only once
            boolean added = emptyContainer.indexOfChild(rootView) != -1;
            if (!added) {
                // A view can have only one parent and addView throws if it already has one, so the
                // inflated view is detached from any earlier parent first.
                if (rootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
                emptyContainer.addView(rootView);
            }

            if (!added) {
                // The re-layout of the whole root is posted to the main handler instead of run
                // inline, because this can be reached from the adapter's getItemCount while the
                // grid is being laid out.
                ServiceLocator.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        rootLayout.requestLayout();
                    }
                });
            }
        }
    }

    /**
     * Ends only the grid's spinner; onLibrarySyncChanged handles the empty-state spinner itself.
     * The null check covers calls made before onCreateView has run.
     */
    private void stopRefreshing() {
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void setupCameraButton(View view) {
        // the capture button is the host screen's, over the grid
        cameraButton = (FloatingActionButton) getActivity().findViewById(R.id.gather_browser_capture_button);
        if (null != cameraButton) {
            cameraButton.setOnClickListener(CameraClickListener.create(this));
        }
    }

    /**
     * Publishes a camera-capture event that carries the sub-app id and the given sub-action;
     * onCameraClicked passes camera.
     */
    private void logCameraCapture(String subActAct) {
        HashMap<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("sub_app_id", subAppId);
        payloadMap.put("capture_sub_action", subActAct);
        CacheEvent event = new CacheEvent("assetsfrag_cameracap_btn_click", payloadMap);
        EventBus.getInstance().publish(event);
    }

    private void applyEmptyState(boolean hide) {
        // Intentionally does nothing
    }

    /**
     * Takes the library that ServiceLocator returns now and hands it to the adapter if the grid
     * exists. setLibrary drops the loaded list, so the next item count reloads the list and
     * reports the new count.
     */
    private void refreshLibrary() {
        currentLibrary = ServiceLocator.getLibrary();

        if (null != adapter) {
            adapter.setLibrary(currentLibrary);
        }
    }

    /**
     * Must receive the same observer instances that registerObservers subscribed; called from
     * onDestroyView.
     */
    private void unregisterObservers() {
        EventBus.getInstance().unsubscribe("cur_lib_updated", libraryUpdateObserver);
        EventBus.getInstance().unsubscribe("curr_lib_changed", libraryUpdateObserver);
        EventBus.getInstance().unsubscribe("gather_libmgr_sync_complete", syncObserver);
        EventBus.getInstance().unsubscribe("gather_libmgr_sync_issue", syncObserver);
    }

    /**
     * Asks the empty container to re-measure only when it exists and is visible; this can run
     * before onCreateView, while the container is still null.
     */
    private void requestContainerLayout() {
        if (null != emptyContainer && emptyContainer.getVisibility() == View.VISIBLE) {
            emptyContainer.requestLayout();
        }
    }

    /**
     * Colors and texts are bound only when the view is created, so later changes to libraryInfo do
     * not reach an existing empty view. The labels array needs at least two entries, and so does
     * the placeholder ids array, whose index 1 is the icon.
     */
    private void showEmptyState() {
        if (emptyView == null) {
            emptyView = EmptyStateView.create(getActivity());
            int tint = libraryInfo.primaryColor;
            boolean darkTheme = libraryInfo.darkTheme;
            if (darkTheme) {
                // Dark theme uses a replacement tint color
                tint = getActivity().
                        getResources().
                        getColor(R.color.gather_tint_replace_for_darkTint);
            }
            String[] hints = libraryInfo.viewAdapter.getLabels();
            emptyView.bind(
                    getActivity(),
                    darkTheme,
                    tint,
                    hints[0],
                    hints[1],
                    libraryInfo.viewAdapter.getPlaceholderIds()[1]);
        }
        applyEmptyState(false);
        setEmptyViewShown(true);
    }

    private void hideEmptyState() {
        setEmptyViewShown(false);
        applyEmptyState(true);
    }

    /**
     * Called by the adapter each time it reloads its list. For example, 0 filtered elements show
     * the empty state and 3 hide it.
     */
    @Override
    public void onCountChanged(int itemCount) {
        if (itemCount == 0) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    void onCameraClicked(View view) {
        logCameraCapture("camera");
    }

    /**
     * Publishes the tapped element together with the sub-app id as an event; the fragment's own
     * state does not change.
     */
    @Override
    public void onItemClick(AdobeLibraryElement element) {
        HashMap<String, Object> payloadMap = new HashMap();
        payloadMap.put("subappid", subAppId);
        payloadMap.put("libelemclicked", element);
        CacheEvent gae = new CacheEvent("assetlistview_libelem_item_click",
                payloadMap);

        EventBus.getInstance().publish(gae);
    }

    /**
     * Runs for both sync complete and sync issue events. When the sync was pulled from the empty
     * state, the empty view is hidden and the adapter cleared, so the next count query reloads the
     * list and shows the empty view again if it is still empty.
     */
    void onLibrarySyncChanged(Observable observable, Object data) {
        android.util.Log.v(this.getClass().getSimpleName(), "libraryMangerSyncObserver::change");

        // Reset the empty state once a refresh started from it completes
        if (emptyRefreshLayout.getVisibility() == View.VISIBLE
                && emptyRefreshLayout.isRefreshing()) {
            emptyRefreshLayout.setRefreshing(false);
            hideEmptyState();
            adapter.clearAssets();
        }

        // The grid spinner is stopped in every case, whichever widget started the sync.
        stopRefreshing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // libraryInfo must resolve to a sub-app, because onCreateView and showEmptyState read its
        // fields without a null check.
        subAppId = getArguments().getString("subappid");
        libraryInfo = LibraryRepository.getInstance().findSubApp(subAppId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout)
                inflater.inflate(
                        R.layout.assetlistfragmentlayout,
                        container,
                        false);

        // Pairs with unregisterObservers in onDestroyView, so the subscriptions last exactly as
        // long as this view.
        registerObservers();
        currentLibrary = ServiceLocator.getLibrary();
        setupCameraButton(rootLayout);
        refreshLayout = (SwipeRefreshLayout)
                rootLayout.findViewById(R.id.assetsview_swipe_refresh_layout);
        assetsList = (RecyclerView)
                rootLayout.findViewById(R.id.libraryassets_main_listView);
        // The listeners are attached before the adapter is installed, so the first load's count
        // already reaches onCountChanged. The adapter filters whatever library ServiceLocator
        // returns at load time.
        adapter = new AssetsAdapter(ServiceLocator.getLibrary(), libraryInfo.filter, libraryInfo.viewAdapter);
        adapter.setCountListener(this);
        adapter.setItemListener(this);
        assetsList.setAdapter(adapter);

        AssetDisplayConfig layoutConfig = libraryInfo.viewAdapter;
        // One span per configured column; the same count is handed to the spacing decoration.
        final int spans = layoutConfig.getColumns();

        assetsList.setLayoutManager(new GridLayoutManager(rootLayout.getContext(), spans));
        ItemSpacing margins =
                layoutConfig.getSpacing();
        // Spacing is optional. With it, padding equal to the margins surrounds the grid, and
        // clipToPadding false lets items scroll under that padding instead of being cut at its
        // edge.
        if (null != margins) {
            assetsList.addItemDecoration(new SpacingDecoration(margins, spans));
            assetsList.setPadding(margins.left, margins.top, margins.right, margins.bottom);
            assetsList.setClipToPadding(false);
        }
        assetsList.setBackgroundColor(layoutConfig.getDefaultColor());

        // A swipe only requests a sync; the spinner keeps running until a sync event reaches
        // onLibrarySyncChanged.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServiceLocator.getAssetStore().requestSync();
            }
        });

        emptyRefreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(R.id.empty_assets_view_swipeRefresh);
        emptyContainer = (ScrollView) rootLayout.findViewById(R.id.empty_assets_view_placeholder);


        // The empty-state widget does the same, and onLibrarySyncChanged checks its refreshing
        // flag to tell the two widgets apart.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServiceLocator.getAssetStore().requestSync();
            }
        });


        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterObservers();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        requestContainerLayout();
    }
}
