package com.adobe.creativesdk.foundation.storage;

/** A picked page of a PSMix file: getPageIndex() its index among the loaded pages, getPsMix() the PSMix file. */
public class PickedPsMixPage extends PickedItem {
    private final int pageIndex;
    private final AdobeAssetPackagePagesPSMix pages;

    public PickedPsMixPage(int pageIndex, AdobeAssetPackagePagesPSMix pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public AdobeAssetPackagePagesPSMix getPsMix() {
        return pages;
    }
}
