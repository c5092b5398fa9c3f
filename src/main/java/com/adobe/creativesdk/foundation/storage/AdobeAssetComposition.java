/*
 * Differs from its base package only in the page it makes: load() calls createPage once for each
 * node that has a usable component, and here each becomes an AdobeAssetCompPage.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package of the kind Composition; its pages are AdobeAssetCompPages. */
public class AdobeAssetComposition extends AdobeAssetPackageItem {

    protected AdobeAssetComposition() {
    }

    public AdobeAssetComposition(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }

    @Override
    protected AdobeAssetFile createPage(String pageName, int pageNumber, DcxComponent component) {
        // pageNumber arrives one-based (node index plus one), and this composition is passed as
        // the page's owning package.
        return new AdobeAssetCompPage(pageName, pageNumber, component, this);
    }
}
