/*
 * Feeds a RecyclerView with the library elements a filter selects, newest first, and builds and
 * binds cells through a display config. The list is loaded lazily: getItemCount fills it when it
 * is null and reports its size to the count listener. clearAssets and setLibrary set the list back
 * to null, so the next count query reloads it. Listeners must be set before the first load to be
 * notified.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import android.view.LayoutInflater;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetDisplayConfig;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetFilter;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetViewHolder;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AssetsAdapter extends RecyclerView.Adapter {
    private AdobeAsset2 library;
    private final AssetFilter assetProvider;
    private AssetDisplayConfig layoutConfig;
    private AssetViewHolder.OnItemClickListener itemListener;
    /**
     * Null means not loaded; after loadAssets it stays non-null until it is cleared again.
     */
    private ArrayList<AdobeLibraryElement> assets;
    private ItemCountListener countListener;

    public AssetsAdapter(AdobeAsset2 lib, AssetFilter provider, AssetDisplayConfig config) {
        this.library = lib;
        assetProvider = provider;
        layoutConfig = config;
    }

    private void sortAssets() {
        Collections.sort(assets, new ModifiedComparator());
    }

    /**
     * The item listener is read when the cell is created, so cells made before setItemListener
     * keep whatever listener was set then.
     */
    public AssetViewHolder createAssetViewHolder(ViewGroup parent, int viewType) {
        AssetViewHolder holder = layoutConfig.createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        holder.setListener(itemListener);
        return holder;
    }

    public void clearAssets() {
        assets = null;
        notifyDataSetChanged();
    }

    public void setItemListener(AssetViewHolder.OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public void bindAssetAt(AssetViewHolder holder, int position) {
        // Positions past the loaded list are left unbound; this relies on getItemCount having
        // loaded the list first.
        if (position < assets.size()) {
            // Cell height is set to the configured item width, so each cell is as tall as that
            // width.
            holder.setHeight(layoutConfig.getItemWidth());
            AdobeLibraryElement asset = assets.get(position);
            holder.setItem(asset);
            layoutConfig.bindViewHolder(library, asset, holder);
        }
    }

    public void setCountListener(ItemCountListener listener) {
        countListener = listener;
    }

    public void setLibrary(AdobeAsset2 lib) {
        library = lib;
        clearAssets();
    }

    protected void loadAssets() {
        if (null == assets) {
            // Filters the library that ServiceLocator returns now, not the library field. A null
            // result becomes an empty list, so a count of 0 is still reported.
            assets = assetProvider.filter(ServiceLocator.getLibrary());
            if (assets == null) {
                assets = new ArrayList<>();
            }
            sortAssets();

            if (null != countListener) {
                countListener.onCountChanged(assets.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Loading happens here, so the first count query after a clear runs the filter and the
        // sort and fires onCountChanged.
        loadAssets();
        return assets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAssetAt((AssetViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAssetViewHolder(parent, viewType);
    }

    public static interface ItemCountListener {
        void onCountChanged(int itemCount);
    }

    // Orders elements newest first by modification time
    public class ModifiedComparator implements Comparator {
        public int compareByModified(AdobeLibraryElement first, AdobeLibraryElement last) {
            long fv = first.getModified();
            long lv = last.getModified();
            // Comparing the values instead of subtracting them avoids narrowing a long difference
            // to int. For example, modified times 200 and 100 give -1, so 200 sorts first; equal
            // times give 0 and keep their order, because Collections.sort is stable.
            return fv == lv ? 0 : (fv < lv ? 1 : -1);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByModified((AdobeLibraryElement) o1, (AdobeLibraryElement) o2);
        }
    }
}
