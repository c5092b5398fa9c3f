/*
 * Declares the hooks a list of AdobeLibraryElement items uses to render them. These are resource ids for the title,
 * placeholder and icons, the mime types, the column count and the spacing. It also creates an
 * AssetViewHolder for each view type and binds each AdobeLibraryElement item, together with its AdobeAsset2 root, to a
 * holder.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.adobe.creativeapps.gathercorelibrary.utils.ItemSpacing;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

//while listing the assets in RecyclerView, this interface provides the
//functions of view creation to control the display of the assets.
public  interface AssetDisplayConfig {

    int getTitleResId();

    String[] getMimeTypes();

    int getPlaceholderResId();

    int[] getIconResIds();

    //provides the number of columns to be displayed
    int getColumnCount();

    ItemSpacing getLayoutFactory();

    //Used to create the View holder for a particular view type
    AssetViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    int getColumns();

    int getItemWidth();

    int getDefaultColor();

    ItemSpacing getSpacing();

    //the texts and images shown when there is no asset
    String[] getLabels();

    int[] getPlaceholderIds();

    //Used to bind the view holder to an asset item
    void bindViewHolder(AdobeAsset2 rootAsset, AdobeLibraryElement asset, com.adobe.creativeapps.gathercorelibrary.subapp.AssetViewHolder viewHolder);
}
