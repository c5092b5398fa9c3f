/*
 * Differs from its base package only in the page it makes: load() calls createPage once for each
 * node that has a usable component, and here each becomes an AdobeAssetDrawPage.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package of the kind Draw; its pages are AdobeAssetDrawPages. */
public class AdobeAssetDraw extends AdobeAssetPackageItem {

    protected AdobeAssetDraw() {
    }

    public AdobeAssetDraw(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }

    @Override
    protected AdobeAssetFile createPage(String pageName, int pageNumber, DcxComponent component) {
        // pageNumber arrives one-based (node index plus one), and this package is passed as the
        // page's owner.
        return new AdobeAssetDrawPage(pageName, pageNumber, component, this);
    }
}
