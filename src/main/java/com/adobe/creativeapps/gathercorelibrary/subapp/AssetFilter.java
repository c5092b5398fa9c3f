/*
 * Single-method contract turning an ab root into a list of ad items; DefaultAssetFilter implements
 * it.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativesdk.foundation.storage.ab;
import com.adobe.creativesdk.foundation.storage.ad;

import java.util.ArrayList;

//interface to filter the assets of a root asset
public interface AssetFilter {
    ArrayList<ad> filter(ab rootElement);
}
