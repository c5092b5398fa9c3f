/*
 * Implements AssetFilter by handing an AdobeAsset2 root to GatherLibUtils. With an AdobeLibraryElementFilter options object built
 * from extensions it calls getLibraryAssets, otherwise getAssetsByMimeType with the extensions
 * field.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElementFilter;

import java.util.ArrayList;
import java.util.Arrays;

public class DefaultAssetFilter implements AssetFilter {
    private AdobeLibraryElementFilter filterOptions; //object to provide filter settings
    private String[] extensions; //extensions array used when there are no filter settings


    //creates the filter without filter options
    public DefaultAssetFilter() {
        filterOptions = null;
    }


    //creates the filter options from the given extensions
    public DefaultAssetFilter(String[] extensions) {
        filterOptions = new AdobeLibraryElementFilter();
        filterOptions.setFilterByType(true);
        // The options receive a true flag and an ArrayList copy of the given extensions, so later
        // changes to the caller's array do not reach them.
        filterOptions.setTypes(new ArrayList(Arrays.asList(extensions)));
    }


    //returns the filtered assets of the given asset
    //if asset is null, empty assets will be returned
    @Override
    public ArrayList<AdobeLibraryElement> filter(AdobeAsset2 asset) {
        ArrayList<AdobeLibraryElement> assets;

        // A null root yields a new empty list rather than null, so callers can iterate the result
        // directly.
        if (asset != null) {
            if (filterOptions != null) //if the filter options are set
            {
                assets = GatherLibUtils.getLibraryAssets(asset, filterOptions);
            } else {
                assets = GatherLibUtils.getAssetsByMimeType(asset, extensions);
            }
        } else {
            assets = new ArrayList<>();
        }

        return assets;
    }
}
