/*
 * Shows every font family as cards in a RecyclerView and reacts to two observable sources.
 * AdobeTypekitManager sends state events that drive loading, empty and error states;
 * FontFamilyFilter changes only refresh the existing adapter. Both observers are registered in
 * onResume, which then asks the manager to update the families, and are removed in onStop.
 * loadFonts builds the adapter from FontFamily.getAll or, when that list is null or empty, shows
 * an empty-state message. recyclerView and emptyView are not declared here and are set in
 * onCreateView, before onResume registers any observer.
 */
package com.adobe.creativesdk.typekit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class FontListFragment extends ErrorAwareFragment implements java.util.Observer  {

    private static final String TAG = FontListFragment.class.getSimpleName();

    /**
     * Refreshes the current adapter in place when the filter changes, without rebuilding it;
     * nothing happens before an adapter exists.
     */
    Observer fontFilterObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // The argument must be an Integer; only FILTER_CHANGED triggers a refresh, and other
            // values are ignored.
            Integer event = (Integer) arg;
            if (adapter != null && (event.intValue() == FontFamilyFilter.FILTER_CHANGED.intValue())) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.Id.fonts_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        String layoutManagerName = getResources().getString(ResourceIds.StringIds.all_font_tab_layout_manager);
        // Chosen by a string resource: a name containing "Grid" gets FontCardItemDecoration,
        // anything else gets per-card spacing from margin dimensions.
        if (layoutManagerName.contains("Grid")) {
            recyclerView.addItemDecoration(new FontCardItemDecoration());

        } else {

            int margin_top = (int) getResources().getDimension(ResourceIds.Dimen.font_card_margin_top);
            int margin_left = (int) getResources().getDimension(ResourceIds.Dimen.font_card_margin_left);
            int margin_right = (int) getResources().getDimension(ResourceIds.Dimen.font_card_margin_right);
            // The top margin value is passed for both of the last two arguments.
            recyclerView.addItemDecoration(new SpacingItemDecoration(margin_left,margin_right,margin_top,margin_top ));
        }

    }

    private void loadFonts() {

        ArrayList<FontFamily> fontFamilies = FontFamily.getAll();

        if (fontFamilies == null || fontFamilies.isEmpty()) {
            com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.ERROR, TAG, "Error in fetching family names list");

            // Both branches show an empty state; an active search picks the search image and
            // message, otherwise the filter ones.
            if (FontFamilyFilter.instance.isSearchActive()) {
                showErrorMessage(ResourceIds.DrawableIds.empty_state_search, ResourceIds.StringIds.IDS_NO_FONTS_SEARCH);
            } else {
                showErrorMessage(ResourceIds.DrawableIds.empty_state_filter, ResourceIds.StringIds.IDS_NO_FONTS_FILTER);
            }

        } else {
            com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.DEBUG, TAG, "setting adapter");
            recyclerView.setVisibility(View.VISIBLE);
            // Each call creates a new adapter, so any adapter already attached is replaced.
            FontFamilyAdapter adapter = new FontFamilyAdapter(fontFamilies, FontListFragment.this);
            recyclerView.setAdapter(adapter);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(ResourceIds.LayoutIds.fragment_all_fonts, container, false);
        initRecyclerView(view);
        // emptyView is set to the progress view of this layout.
        this.emptyView = view.findViewById(ResourceIds.Id.progress);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before updateFamilies means events raised by that update reach update.
        AdobeTypekitManager.getInstance().addObserver(this);
        FontFamilyFilter.instance.addObserver(fontFilterObserver);
        // Any exception from the update is caught, so onResume finishes and the observers stay
        // registered.
        try {
            AdobeTypekitManager.getInstance().updateFamilies();
        } catch (Exception e) {
            com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.DEBUG, TAG, "syncFonts error " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AdobeTypekitManager.getInstance().deleteObserver(this);
        FontFamilyFilter.instance.deleteObserver(fontFilterObserver);
    }


    @Override
    public void update(Observable o, Object arg) {
        // Every argument from the manager is cast to StateEvent; only values 4, 5, 6 and 7 change
        // the view.
        StateEvent event = (StateEvent) arg;
        com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.DEBUG, TAG, "typekit event " + event.getValue());
        // Value 4 sets the empty state to true and hides any error message.
        if (event.getValue() == 4) {
            setEmptyState(true);
            hideErrorMessage();
        } else if (event.getValue() == 6) {

            // Value 6 loads fonts only while no adapter is attached, so repeated 6 events do not
            // rebuild the list.
            if (recyclerView.getAdapter() == null) {
                hideErrorMessage();
                setEmptyState(false);
                loadFonts();
            }

        } else if (event.getValue() == 5) {

            // Value 5 always reloads, replacing any existing adapter.
            setEmptyState(false);
            hideErrorMessage();
            loadFonts();

        } else if (event.getValue() == 7) {
            com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.ERROR, TAG, "Error in fetching family names list");

            setEmptyState(false);

            // Value 7 shows the download error message and passes -1 as the drawable argument,
            // unlike the empty-state calls in loadFonts.
            showErrorMessage(-1, ResourceIds.StringIds.IDS_FONT_DOWNLOAD_ERROR);
        }
    }



}
