/*
 * Differs from its base package only in the page it makes: load() calls createPage once for each
 * node that has a usable component, and here each becomes an AdobeAssetSketchbookPage.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSketchbookPage;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package of the kind Sketch; its pages are AdobeAssetSketchbookPages. */
public class AdobeAssetSketch extends AdobeAssetPackageItem {

    protected AdobeAssetSketch() {
    }

    public AdobeAssetSketch(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }

    @Override
    protected AdobeAssetFile createPage(String pageName, int pageNumber, DcxComponent component) {
        // pageNumber arrives one-based (node index plus one), and this sketch is passed as the
        // page's owning package.
        return new AdobeAssetSketchbookPage(pageName, pageNumber, component, this);
    }
}
