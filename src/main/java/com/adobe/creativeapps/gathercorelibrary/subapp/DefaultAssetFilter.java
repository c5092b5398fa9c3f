/*
 * Implements AssetFilter by handing an ab root to GatherLibUtils. With an af options object built
 * from extensions it calls getLibraryAssets, otherwise getAssetsByMimeType with the extensions
 * field.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativesdk.foundation.storage.ab;
import com.adobe.creativesdk.foundation.storage.ad;
import com.adobe.creativesdk.foundation.storage.af;

import java.util.ArrayList;
import java.util.Arrays;

public class DefaultAssetFilter implements AssetFilter {
    private af filterOptions; //object to provide filter settings
    private String[] extensions; //extensions array used when there are no filter settings


    //creates the filter without filter options
    public DefaultAssetFilter() {
        filterOptions = null;
    }


    //creates the filter options from the given extensions
    public DefaultAssetFilter(String[] extensions) {
        filterOptions = new af();
        filterOptions.a(true);
        // The options receive a true flag and an ArrayList copy of the given extensions, so later
        // changes to the caller's array do not reach them.
        filterOptions.a(new ArrayList(Arrays.asList(extensions)));
    }


    //returns the filtered assets of the given asset
    //if asset is null, empty assets will be returned
    @Override
    public ArrayList<ad> filter(ab asset) {
        ArrayList<ad> assets;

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
