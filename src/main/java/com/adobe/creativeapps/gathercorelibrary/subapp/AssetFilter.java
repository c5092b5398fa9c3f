/*
 * Single-method contract turning an AdobeAsset2 root into a list of AdobeLibraryElement items; DefaultAssetFilter implements
 * it.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.ArrayList;

//interface to filter the assets of a root asset
public interface AssetFilter {
    ArrayList<AdobeLibraryElement> filter(AdobeAsset2 rootElement);
}
