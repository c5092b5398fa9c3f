package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.a;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.ap;

import java.net.URI;

public class AdobeAssetLinePage extends AdobeAssetFile
{
    public ap _package;
    public int pageNumber;

    public AdobeAssetLinePage(String name, int pageNumber, a component, ap assetPackage)
    {
        this.name = name;
        this.pageNumber = pageNumber;
        GUID = component.a();
        // The page's href is the package path followed by the component id
        URI uri;
        if(assetPackage.f() != null && component.a() != null)
            uri = URI.create((new StringBuilder()).append(assetPackage.f().getPath()).append(component.a()).toString());
        else
            uri = null;
        href = uri;
        parentHref = assetPackage.f();
        type = component.f();
        etag = component.g();
        md5Hash = component.h();
        creationDate = assetPackage.j();
        modificationDate = assetPackage.k();
        _package = assetPackage;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof AdobeAssetLinePage)
            return super.equals(obj);
        else
            return false;
    }
}
