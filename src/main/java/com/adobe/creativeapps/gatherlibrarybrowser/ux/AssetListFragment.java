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

import com.adobe.creativeapps.gathercorelibrary.app.AppHelper;
import com.adobe.creativeapps.gathercorelibrary.app.NotificationCenter;
import com.adobe.creativeapps.gathercorelibrary.app.NotificationEvent;
import com.adobe.creativeapps.gathercorelibrary.base.BaseFragment;
import com.adobe.creativeapps.gathercorelibrary.helpers.MarginItemDecoration;
import com.adobe.creativeapps.gathercorelibrary.helpers.SyncHelper;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetViewHolder;
import com.adobe.creativeapps.gathercorelibrary.subapp.LayoutConfig;
import com.adobe.creativeapps.gathercorelibrary.subapp.SubAppConfig;
import com.adobe.creativeapps.gathercorelibrary.subapp.SubAppRegistry;
import com.adobe.creativeapps.gathercorelibrary.utils.Margins;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import com.adobe.creativeapps.gatherlibrarybrowser.R;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class AssetListFragment extends BaseFragment implements AssetViewHolder.ItemClickListener, AssetsAdapter.ItemCountListener {
    private AdobeAsset2 currentLibrary;
    private RecyclerView assetsList;
    private AssetsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private FloatingActionButton cameraButton;
    private Observer syncObserver, libraryUpdateObserver;
    private String subAppId;
    private SubAppConfig libraryInfo;
    private RelativeLayout rootLayout;
    private EmptyStateView emptyView;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ScrollView emptyContainer;

    public static AssetListFragment newInstance(String subappId) {
        AssetListFragment fragment = new AssetListFragment();
        Bundle args = new Bundle();
        args.putString("subappid", subappId);
        fragment.setArguments(args);
        return fragment;
    }

    private void registerObservers() {
        libraryUpdateObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                refreshLibrary();
            }
        };

        syncObserver = SyncObserver.create(AssetListFragment.this);

        NotificationCenter.getInstance().addObserver("cur_lib_updated", libraryUpdateObserver);
        NotificationCenter.getInstance().addObserver("curr_lib_changed", libraryUpdateObserver);
        NotificationCenter.getInstance().addObserver("gather_libmgr_sync_complete", syncObserver);
        NotificationCenter.getInstance().addObserver("gather_libmgr_sync_issue", syncObserver);
    }

    private void setEmptyViewShown(boolean shown) {
        if (emptyView != null) {
            View rootView = emptyView.getRootView();

            // Show and hide swipe refresh widget matching the empty view visibility
            emptyRefreshLayout.setVisibility(shown ? View.VISIBLE : View.GONE);

            // The empty view is added to its container only once
            boolean added = emptyContainer.indexOfChild(rootView) != -1;
            if (!added) {
                emptyContainer.addView(rootView);
            }

            if (!added) {
                AppHelper.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        rootLayout.requestLayout();
                    }
                });
            }
        }
    }

    private void stopRefreshing() {
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void setupCameraButton(View view) {
        if (null != cameraButton) {
            cameraButton.setOnClickListener(CameraClickListener.create(this));
        }
    }

    private void logCameraCapture(String subActAct) {
        HashMap<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("sub_app_id", subAppId);
        payloadMap.put("capture_sub_action", subActAct);
        NotificationEvent event = new NotificationEvent("assetsfrag_cameracap_btn_click", payloadMap);
        NotificationCenter.getInstance().postNotification(event);
    }

    private void applyEmptyState(boolean hide) {
        // Intentionally does nothing
    }

    private void refreshLibrary() {
        currentLibrary = AppHelper.getCurrentLibrary();

        if (null != adapter) {
            adapter.setLibrary(currentLibrary);
        }
    }

    private void unregisterObservers() {
        NotificationCenter.getInstance().removeObserver("cur_lib_updated", libraryUpdateObserver);
        NotificationCenter.getInstance().removeObserver("curr_lib_changed", libraryUpdateObserver);
        NotificationCenter.getInstance().removeObserver("gather_libmgr_sync_complete", syncObserver);
        NotificationCenter.getInstance().removeObserver("gather_libmgr_sync_issue", syncObserver);
    }

    private void requestContainerLayout() {
        if (null != emptyContainer && emptyContainer.getVisibility() == View.VISIBLE) {
            emptyContainer.requestLayout();
        }
    }

    private void showEmptyState() {
        if (emptyView == null) {
            emptyView = EmptyStateView.create(getActivity());
            int tint = libraryInfo.tintColor;
            boolean darkTheme = libraryInfo.darkTheme;
            if (darkTheme) {
                // Dark theme uses a replacement tint color
                tint = getActivity().
                        getResources().
                        getColor(R.color.gather_tint_replace_for_darkTint);
            }
            String[] hints = libraryInfo.layoutConfig.getEmptyHints();
            emptyView.bind(
                    getActivity(),
                    darkTheme,
                    tint,
                    hints[0],
                    hints[1],
                    libraryInfo.layoutConfig.getEmptyIcons()[1]);
        }
        applyEmptyState(false);
        setEmptyViewShown(true);
    }

    private void hideEmptyState() {
        setEmptyViewShown(false);
        applyEmptyState(true);
    }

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

    @Override
    public void onItemClicked(AdobeLibraryElement element) {
        HashMap<String, Object> payloadMap = new HashMap();
        payloadMap.put("subappid", subAppId);
        payloadMap.put("libelemclicked", element);
        NotificationEvent gae = new NotificationEvent("assetlistview_libelem_item_click",
                payloadMap);

        NotificationCenter.getInstance().postNotification(gae);
    }

    void onLibrarySyncChanged(Observable observable, Object data) {
        android.util.Log.v(this.getClass().getSimpleName(), "libraryMangerSyncObserver::change");

        // Reset the empty state once a refresh started from it completes
        if (emptyRefreshLayout.getVisibility() == View.VISIBLE
                && emptyRefreshLayout.isRefreshing()) {
            emptyRefreshLayout.setRefreshing(false);
            hideEmptyState();
            adapter.clearAssets();
        }

        stopRefreshing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subAppId = getArguments().getString("subappid");
        libraryInfo = SubAppRegistry.getInstance().getConfig(subAppId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout)
                inflater.inflate(
                        R.layout.assetlistfragmentlayout,
                        container,
                        false);

        registerObservers();
        currentLibrary = AppHelper.getCurrentLibrary();
        setupCameraButton(rootLayout);
        refreshLayout = (SwipeRefreshLayout)
                rootLayout.findViewById(R.id.assetsview_swipe_refresh_layout);
        assetsList = (RecyclerView)
                rootLayout.findViewById(R.id.libraryassets_main_listView);
        adapter = new AssetsAdapter(AppHelper.getCurrentLibrary(), libraryInfo.assetProvider, libraryInfo.layoutConfig);
        adapter.setCountListener(this);
        adapter.setItemListener(this);
        assetsList.setAdapter(adapter);

        LayoutConfig layoutConfig = libraryInfo.layoutConfig;
        final int spans = layoutConfig.getSpanCount();

        assetsList.setLayoutManager(new GridLayoutManager(rootLayout.getContext(), spans));
        Margins margins =
                layoutConfig.getMargins();
        if (null != margins) {
            assetsList.addItemDecoration(new MarginItemDecoration(margins, spans));
            assetsList.setPadding(margins.left, margins.top, margins.right, margins.bottom);
            assetsList.setClipToPadding(false);
        }
        assetsList.setBackgroundColor(layoutConfig.getBackgroundColor());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SyncHelper.requestSync();
            }
        });

        emptyRefreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(R.id.empty_assets_view_swipeRefresh);
        emptyContainer = (ScrollView) rootLayout.findViewById(R.id.empty_assets_view_placeholder);


        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SyncHelper.requestSync();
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
