/*
 * Declares the hooks a list of ad items uses to render them. These are resource ids for the title,
 * placeholder and icons, the mime types, the column count and the spacing. It also creates an
 * AssetViewHolder for each view type and binds each ad item, together with its ab root, to a
 * holder.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.adobe.creativeapps.gathercorelibrary.utils.ItemSpacing;
import com.adobe.creativesdk.foundation.storage.ab;
import com.adobe.creativesdk.foundation.storage.ad;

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

    //Used to bind the view holder to an asset item
    void bindViewHolder(ab rootAsset, ad asset, com.adobe.creativeapps.gathercorelibrary.subapp.AssetViewHolder viewHolder);
}
