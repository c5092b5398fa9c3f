package com.adobe.creativesdk.foundation.storage;

/** A picked page of a PSMix file: a() its index among the loaded pages, b() the PSMix file. */
public class aq extends al {
    private final int pageIndex;
    private final AdobeAssetPackagePagesPSMix pages;

    public aq(int pageIndex, AdobeAssetPackagePagesPSMix pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int a() {
        return pageIndex;
    }

    public AdobeAssetPackagePagesPSMix b() {
        return pages;
    }
}
