/*
 * Shows the libraries in a RecyclerView, marks the selected one, can show asset counts for each
 * library, and reports taps to a LibrariesListListener. The adapter pulls its data through the
 * controller. The first getItemCount call loads and sorts the libraries from the AssetStore.
 * bindItem works out each row's counts from the AssetFilter the first time they are needed and
 * caches them. Settings, the create-new flag and the assets source must be set before
 * onCreateView, which reads them once to build the header and the check icon. Row taps go through
 * onItemClick, which updates selectedIndex, rebinds all rows and then notifies the listener.
 */
package com.adobe.creativeapps.gathercorelibrary.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.assets.AssetCacheHelper;
import com.adobe.creativeapps.gathercorelibrary.assets.SpacingDecoration;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.library.AssetStore;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetFilter;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.LibrarySettings;
import com.adobe.creativeapps.gathercorelibrary.views.ViewDimensions;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.ArrayList;

public class LibrariesListController {

    public interface LibrariesListListener {
        void onLibrarySelected(AdobeAsset2 library);

        void onCreateLibrary();
    }

    private RecyclerView recyclerView;
    private View createLibraryContainer;
    private Activity activity;
    private ArrayList<AdobeAsset2> libraries;
    private LibrariesListListener listener;
    private AssetFilter assetsSource;
    private LibrariesAdapter adapter;
    private String assetLabel;
    private Drawable checkIcon;
    private LibrarySettings settings;
    private boolean createNewEnabled = false;

    public LibrariesListController(Activity activity) {
        this.activity = activity;
        this.settings = new LibrarySettings();
    }

    /**
     * Returns the library pinned in the settings when there is one, otherwise the library
     * ServiceLocator holds.
     */
    AdobeAsset2 getSelectedLibrary() {
        AdobeAsset2 library = settings.selectedLibrary;
        return (library != null) ? library : ServiceLocator.getLibrary();
    }

    private boolean isSelectedLibrary(AdobeAsset2 library) {
        // Uses equals on the selected library, so a row counts as selected by value, not by its
        // position.
        return getSelectedLibrary().equals(library);
    }

    /**
     * Starts at -1. bindItem and onItemClick overwrite it, so it holds the last row bound with the
     * selected library or the last tapped position.
     */
    protected int selectedIndex = -1;

    private void createAdapter() {
        adapter = new LibrariesAdapter();
    }

    /**
     * Row holder. The position field is rewritten on every bind, so a recycled view reports the
     * row it shows now when clicked.
     */
    class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
        TextView nameView, detailsView;
        ImageView selectedIcon;
        private final View dividerView, contentView;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.lib_name);
            this.contentView = itemView.findViewById(R.id.lib_content);
            this.detailsView = (TextView) itemView.findViewById(R.id.lib_asset_details_text);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.lib_selected);
            // checkIcon is created in onCreateView only when the settings carry a tint, and
            // holders are only inflated after that. Untinted lists keep the layout's own icon.
            if (checkIcon != null) {
                selectedIcon.setImageDrawable(checkIcon);
            }
            this.dividerView = itemView.findViewById(R.id.lib_item_divider);
            ViewDimensions.setHeightRatio(this.dividerView);
            itemView.setOnClickListener(this);
        }

        public void setDetailsVisible(boolean visible) {
            detailsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setOwnershipIcon(boolean isShared, boolean isReadonly) {
            // A shared read-only library gets the read-only icon and a shared writable one gets
            // the collaborate icon. An unshared one gets id 0, which clears any end drawable left
            // from a recycled row.
            int drawableId = isShared ? (isReadonly ? R.drawable.lib_readonly : R.drawable.lib_collaborate) : 0;
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }

        public void setSelectedState(boolean isSelected) {
            selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            if (isSelected) {
                // Selected rows get a light grey background. Unselected rows have it removed so
                // recycled views keep no old highlight.
                contentView.setBackgroundColor(Color.rgb(248, 248, 248));
            } else {
                contentView.setBackground(null);
            }
        }

        @Override
        public void onClick(View v) {
            onItemClick(v, position);
        }
    }

    private AssetStore getRepository() {
        return ServiceLocator.getAssetStore();
    }

    class LibrariesAdapter extends RecyclerView.Adapter {

        ArrayList<AssetCounts> counts = new ArrayList<>();

        /**
         * Fills the cached counts for one row. matchingCount is how many assets the filter
         * returns, and remainingCount is library.getElementCount() minus that. For example, u() of 10 with 3
         * matches stores 3 and 7. A null filter result counts as zero matches. This needs
         * assetsSource set and counts already sized by getItemCount, because counts.set fails on a
         * missing index.
         */
        private void loadCounts(int pos) {
            AdobeAsset2 library = getLibrary(pos);
            ArrayList<AdobeLibraryElement> matches = assetsSource.filter(library);
            if (matches == null) {
                matches = new ArrayList<>();
            }
            AssetCounts assetCounts = new AssetCounts();
            assetCounts.matchingCount = matches.size();
            assetCounts.remainingCount = library.getElementCount() - matches.size();
            counts.set(pos, assetCounts);
        }

        public LibraryViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View itemView = inflater.inflate(R.layout.gather_library_item_view, parent, false);
            return new LibraryViewHolder(itemView);
        }

        public void bindItem(LibraryViewHolder holder, int position) {
            AdobeAsset2 library = getLibrary(position);
            // A null entry leaves the holder untouched, including any text from its previous row.
            if (library == null) {
                return;
            }
            holder.position = position;
            holder.nameView.setText(library.getName());
            String details = null;
            boolean detailsVisible = settings.showAssetDetails && hasAssetsSource();

            holder.setDetailsVisible(detailsVisible);
            if (detailsVisible) {
                // Counts are computed the first time a row shows details and then reused for the
                // life of this adapter.
                if (counts.get(position) == null) {
                    loadCounts(position);
                }
                AssetCounts assetCounts = counts.get(position);
                int assetCount = assetCounts.matchingCount;
                String label = assetLabel;
                // The singular label is used only when exactly one asset matches and a singular
                // label is set. Zero and many both use assetLabel.
                if (assetCount == 1 && settings.singleAssetLabel != null) {
                    label = settings.singleAssetLabel;
                }
                String assetCountStr = Integer.toString(assetCount);
                // Compact mode gives the count, a space and the label, such as "3 " plus the
                // label. Otherwise the resource format gets the matching count, the label and the
                // remaining count as three string arguments.
                if (settings.compactAssetInfo) {
                    details = String.format("%s %s", assetCountStr, label);
                } else {
                    String formatter = ServiceLocator.getResources().getString(R.string.gather_librarieslist_lib_assets_info);
                    details = String.format(formatter, assetCountStr, label, Integer.toString(assetCounts.remainingCount));
                }
            }
            if (details != null) {
                holder.detailsView.setText(details);
            }
            // Each bind of the selected library records its row in selectedIndex, so onItemClick
            // can recognise a repeated tap.
            boolean selected = isSelectedLibrary(library);
            if (selected) selectedIndex = position;
            holder.setSelectedState(selected);
            boolean cached = AssetCacheHelper.containsAsset(library);
            boolean isShared = library.isShared();
            holder.setOwnershipIcon(isShared, library.isReadOnly());
        }

        @Override
        public int getItemCount() {
            // The item count triggers the one-time load, so libraries is non-null before the
            // RecyclerView binds any row.
            loadLibraries();
            int count = libraries.size();
            // The counts cache is filled with nulls only while it is empty, giving one slot per
            // library. Libraries load only once, so both lists keep the same length.
            if (counts.size() == 0) {
                counts.ensureCapacity(count);
                for (int i = 0; i < count; i++) {
                    counts.add(null);
                }
            }
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LibraryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }
    }

    private boolean hasAssetsSource() {
        return assetsSource != null && assetLabel != null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new adapter, and with it an empty counts cache, is made each time the view is built.
        createAdapter();
        View rootView = inflater.inflate(R.layout.gather_libraries_list_view, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.libaries_list_recycler_view);
        createLibraryContainer = rootView.findViewById(R.id.lib_list_create_new_lib_container);
        View createLibDivider = rootView.findViewById(R.id.lib_createlib_divider);
        // The divider and the create-library row stay hidden, with no click handler, unless
        // setCreateNewEnabled(true) was called first.
        createLibDivider.setVisibility(createNewEnabled ? View.VISIBLE : View.GONE);
        ViewDimensions.setHeightRatio(createLibDivider);
        createLibraryContainer.setVisibility(createNewEnabled ? View.VISIBLE : View.GONE);
        if (createNewEnabled) {
            createLibraryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCreateLibraryClicked();
                }
            });
        }

        // With a tint set, the plus icon, the check icon and the create label all take the tint
        // color.
        if (settings.hasTintColor()) {
            Drawable plusDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_add_black_24dp);
            checkIcon = ContextCompat.getDrawable(activity, R.drawable.ic_check_black_24dp);
            DrawableCompat.setTint(plusDrawable, settings.tintColor);
            DrawableCompat.setTint(checkIcon, settings.tintColor);
            ImageView plusImage = (ImageView) rootView.findViewById(R.id.lib_list_createnewLib_icon);
            plusImage.setImageDrawable(plusDrawable);
            TextView createLabel = (TextView)rootView.findViewById(R.id.lib_list_createnewLib_text);
            createLabel.setTextColor(settings.tintColor);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SpacingDecoration(settings.itemSpacing, 1));
        adapter.notifyDataSetChanged();

        return rootView;
    }

    AdobeAsset2 getLibrary(int position) {
        // Throws if position is out of range or libraries is still null, so it relies on
        // getItemCount having run.
        return libraries.get(position);
    }

    public void release() {
        // After release, row taps are dropped because onItemClick checks the listener.
        activity = null;
        listener = null;
    }

    public void onItemClick(View view, int position) {
        // A tap on the row already in selectedIndex is ignored unless allowReselection is set.
        // With selectedIndex 2, a second tap on row 2 does nothing. With no listener the tap is
        // also dropped, and selectedIndex stays as it was.
        if (position != selectedIndex || settings.allowReselection) {
            if (listener != null) {
                selectedIndex = position;
                // All rows are rebound. The highlight follows getSelectedLibrary at bind time, not
                // selectedIndex.
                adapter.notifyDataSetChanged();
                listener.onLibrarySelected(getLibrary(position));
            }
        }
    }

    protected void loadLibraries() {
        // Loads only once, and later calls keep the first list.
        if (libraries == null) {
            // showAllLibraries selects every library; otherwise the store's default set is used.
            // Either list is then sorted in place with larger w() first.
            if (settings.showAllLibraries) {
                libraries = getRepository().getAllLibraries();
            } else {
                libraries = getRepository().getDefaultLibraries();
            }
            GatherLibUtils.sortLibrariesByDate(libraries);
        }
    }
    
    /**
     * Both values are needed once showAssetDetails is on, because bindItem then calls loadCounts,
     * which reads assetsSource.
     */
    public void setAssetsSource(AssetFilter assetsSource, String assetLabel) {
        this.assetsSource = assetsSource;
        this.assetLabel = assetLabel;
    }

    public void setListener(LibrariesListListener listener) {
        this.listener = listener;
    }

    public void setSettings(LibrarySettings settings) {
        // A null argument keeps the current settings, which start as a default LibrarySettings.
        if (settings != null) {
            this.settings = settings;
        }
    }

    private void onCreateLibraryClicked() {
        if (listener != null) {
            listener.onCreateLibrary();
        }
    }

    /**
     * Only onCreateView reads this, so a change made afterwards does not affect a view already
     * built.
     */
    public void setCreateNewEnabled(boolean enabled) {
        createNewEnabled = enabled;
    }

    /**
     * Per-row cache entry, filled by loadCounts.
     */
    static class AssetCounts {
        int matchingCount;
        int remainingCount;
    }
}
