/*
 * Shows the fonts the manager reports as selected in a list with pull-to-refresh, and rebuilds the
 * list when the manager notifies it. It observes the manager from onResume to onStop and starts a
 * refresh on resume when a synced service exists. update then reacts to the event value by
 * changing the empty state, stopping the refresh spinner, loading the fonts or requesting another
 * refresh. Adapter state is saved with the instance state, kept from onViewStateRestored, and
 * applied once to the next adapter built.
 */
package com.adobe.creativesdk.typekit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * A fragment showing the synced fonts.
 */

public class SyncedFontsFragment extends ErrorAwareFragment implements Observer {
    private static final String TAG = SyncedFontsFragment.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private SyncedFontsAdapter adapter;
    /**
     * Bundle from onViewStateRestored, held until the next successful loadFonts applies it to the
     * new adapter, then cleared.
     */
    private Bundle savedState;

    private void setupRefresh(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(ResourceIds.Id.swipe_refresh);
        refreshLayout.setColorSchemeResources(ResourceIds.ColorRes.active_control_color);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A manual pull passes true; the resume path and event value 5 pass false.
                AdobeTypekitManager.getInstance().refreshSyncedFonts(true);

            }
        });
    }

    /**
     * A null or empty list shows the no-fonts message instead of a list; otherwise a new adapter
     * replaces the old one on each call.
     */
    private void loadFonts() {
        ArrayList<Font> fonts = AdobeTypekitManager.getInstance().getSelectedFonts();
        if (fonts == null || fonts.isEmpty()) {
            showErrorMessage(-1, ResourceIds.StringIds.IDS_NO_SYNC_FONTS);
        } else {
            hideErrorMessage();
            adapter = new SyncedFontsAdapter(fonts, getActivity(), this);
            adapter.restoreState(savedState);
            recyclerView.setAdapter(adapter);
            // Clearing the bundle makes it apply only to the first adapter after a restore, so
            // later reloads start without it.
            savedState = null;
        }
    }
    private void setupRecyclerView(View root) {
        recyclerView = (RecyclerView)root.findViewById(ResourceIds.Id.fonts_list);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        int topMargin = (int)getResources().getDimension(ResourceIds.Dimen.font_card_margin_top);
        int leftMargin = (int)getResources().getDimension(ResourceIds.Dimen.font_card_margin_left);
        int rightMargin = (int)getResources().getDimension(ResourceIds.Dimen.font_card_margin_right);
        recyclerView.addItemDecoration(new SpacingItemDecoration(leftMargin,rightMargin,topMargin,0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(ResourceIds.LayoutIds.fragment_synced_fonts, container, false);
        setupRecyclerView(root);
        setupRefresh(root);
        emptyView = root.findViewById(ResourceIds.Id.progress);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so events arriving while stopped are not
        // delivered to this fragment.
        AdobeTypekitManager.getInstance().addObserver(this);
        // Exceptions from the service check or the refresh are only logged.
        try {
            if(FontFamily.getSyncedService() != null)
                AdobeTypekitManager.getInstance().refreshSyncedFonts(false);
            else
                setEmptyState(true);
        } catch (Exception e) {
            AdobeLogger.log(Level.DEBUG, TAG, "refreshSyncedFonts error " + e.getMessage() );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(adapter != null) {
            adapter.saveState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AdobeTypekitManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        savedState = bundle;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Any argument that is not a StateEvent fails this cast. Values 2 and 3 both end a
        // pull-to-refresh before showing the list or the no-fonts message, and values other than
        // 1, 2, 3 and 5 are ignored.
        StateEvent event = (StateEvent)o;
        AdobeLogger.log(Level.DEBUG, TAG, "typekit event " + event.getValue());
        if(event.getValue() == 1) {
            setEmptyState(true);
        } else if(event.getValue() == 2) {
            refreshLayout.setRefreshing(false);
            setEmptyState(false);
            loadFonts();
        } else if(event.getValue() == 3) {
            refreshLayout.setRefreshing(false);
            setEmptyState(false);
            showErrorMessage(-1, ResourceIds.StringIds.IDS_NO_SYNC_FONTS);
        } else if(event.getValue() == 5) {
            AdobeTypekitManager.getInstance().refreshSyncedFonts(false);
        }
    }


}
