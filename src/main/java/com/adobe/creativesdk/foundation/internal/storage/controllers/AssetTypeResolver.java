/*
 * Maps a package to its data source type by testing its runtime class against five asset kinds,
 * one after another.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import com.adobe.creativesdk.foundation.storage.AdobeAssetComposition;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDraw;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePagesPSFix;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePagesPSMix;
import com.adobe.creativesdk.foundation.storage.AdobeAssetSketch;

/** The data source (mobile app) that a package belongs to, from its kind. */
public class AssetTypeResolver {

    public static AdobeAssetDataSourceType getDataSourceType(AdobeAssetPackagePages pages) {
        // The tests run in order, so an object matching more than one kind gets the first match;
        // an AdobeAssetDraw, for example, yields AdobeAssetDataSourceDraw before any later test is
        // tried.
        if (pages instanceof AdobeAssetDraw) {
            return AdobeAssetDataSourceType.AdobeAssetDataSourceDraw;
        } else if (pages instanceof AdobeAssetSketch) {
            return AdobeAssetDataSourceType.AdobeAssetDataSourceSketches;
        } else if (pages instanceof AdobeAssetComposition) {
            return AdobeAssetDataSourceType.AdobeAssetDataSourceCompositions;
        } else if (pages instanceof AdobeAssetPackagePagesPSMix) {
            return AdobeAssetDataSourceType.AdobeAssetDataSourcePSMix;
        } else if (pages instanceof AdobeAssetPackagePagesPSFix) {
            return AdobeAssetDataSourceType.AdobeAssetDataSourcePSFix;
        }
        // Any other kind falls through to null, and so does a null argument, because instanceof is
        // false for null; callers must handle a null result.
        return null;
    }
}
