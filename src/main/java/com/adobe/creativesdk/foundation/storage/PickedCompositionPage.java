package com.adobe.creativesdk.foundation.storage;

/** A picked page of a composition: getPageIndex() its index among the loaded pages, getComposition() the composition. */
public class PickedCompositionPage extends PickedItem {
    private final int pageIndex;
    private final AdobeAssetComposition pages;

    public PickedCompositionPage(int pageIndex, AdobeAssetComposition pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public AdobeAssetComposition getComposition() {
        return pages;
    }
}
