/*
 * Stores a banner rendition's file and its int pixel width and height, widened to float, after the
 * shared entry constructor has taken the node, representation name and options.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

@Deprecated
@SuppressWarnings("ALL")
public class AdobeAssetPackageBanner extends AdobeAssetPackageEntry {
    private AdobeAssetFile file;
    private float width;
    private float height;

    protected AdobeAssetPackageBanner(DcxNode localBannerResource, String bannerRepresentationName, AdobeAssetFile file, int width, int height, AdobeAssetPackageOptions options) {
        super(localBannerResource, bannerRepresentationName, options);
        this.file = file;
        this.width = (float)width;
        this.height = (float)height;
    }
}
