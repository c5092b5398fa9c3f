/*
 * Turns a page component inside a package into a file asset that keeps a link back to its pages
 * container. Dates come from the container, and content identity from the component.
 */
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;

import java.net.URI;

public class AdobeAssetPSMixPage extends AdobeAssetFile {
    /**
     * Same object that the page's dates and parent link were read from.
     */
    public AdobeAssetPackagePages _package;
    public int pageNumber;

    public AdobeAssetPSMixPage() {
    }

    public AdobeAssetPSMixPage(String name, int pageNumber, DcxComponent component, AdobeAssetPackagePages pages) {
        this.name = name;
        this.pageNumber = pageNumber;
        this.GUID = component.getGUID();
        // The raw path keeps already-encoded characters intact. URI.create throws
        // IllegalArgumentException if the joined string, such as one with a GUID containing a
        // space, is not a valid URI.
        this.href = (pages.getHref() == null || component.getGUID() == null) ? null : URI.create(pages.getHref().getRawPath() + component.getGUID());
        this.parentHref = pages.getHref();
        this.type = component.getType();
        this.etag = component.getEtag();
        this.md5Hash = component.getMd5Hash();
        this.creationDate = pages.getCreationDate();
        this.modificationDate = pages.getModificationDate();
        this._package = pages;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AdobeAssetPSMixPage ? super.equals(obj) : false;
    }

    @Override
    public int hashCode() {
        assert false : "hashCode not designed";
        return 42;
    }
}
