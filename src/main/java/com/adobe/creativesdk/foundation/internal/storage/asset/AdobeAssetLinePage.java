/*
 * Models one numbered page of a page package as a file, taking its GUID, type, etag and hash from
 * a DCX component and its parent href and dates from the package.
 */
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;

import java.net.URI;

public class AdobeAssetLinePage extends AdobeAssetFile
{
    public AdobeAssetPackagePages _package;
    public int pageNumber;

    public AdobeAssetLinePage(String name, int pageNumber, DcxComponent component, AdobeAssetPackagePages assetPackage)
    {
        this.name = name;
        this.pageNumber = pageNumber;
        GUID = component.getGUID();
        // The page's href is the package path followed by the component id
        URI uri;
        // If the package has no href or the component no GUID, href stays null; no separator is
        // added, so raw path /pkg/ and GUID abc give /pkg/abc.
        if(assetPackage.getHref() != null && component.getGUID() != null)
            uri = URI.create((new StringBuilder()).append(assetPackage.getHref().getRawPath()).append(component.getGUID()).toString());
        else
            uri = null;
        href = uri;
        parentHref = assetPackage.getHref();
        type = component.getType();
        etag = component.getEtag();
        md5Hash = component.getMd5Hash();
        // Dates come from the package, so all pages share them.
        creationDate = assetPackage.getCreationDate();
        modificationDate = assetPackage.getModificationDate();
        _package = assetPackage;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only another line page can be equal; the field comparison is left to the superclass.
        if(obj instanceof AdobeAssetLinePage)
            return super.equals(obj);
        else
            return false;
    }
}
