/*
 * Adds a AdobeAsset2 asset and a AdobeLibraryElement library element, which subclasses store through setSources, to the
 * capture-message activity. Every onStart posts a LibraryElementLoader to the UI thread, and
 * subclasses implement the abstract onAssetReady hook, which takes that pair.
 */
package com.adobe.creativeapps.gathercorelibrary.helpers;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

public abstract class GatherMessageLibraryElementBasedActivity extends GatherCaptureMessageBasedActivity {
    protected AdobeAsset2 asset;
    protected AdobeLibraryElement libraryElement;

    protected void setSources(AdobeAsset2 asset, AdobeLibraryElement libraryElement) {
        this.asset = asset;
        this.libraryElement = libraryElement;
    }

    protected AdobeLibraryElement getLibraryElement () {
        // Overriding shouldUseLibraryElement to return true switches this to the message's
        // alternate element.
        return shouldUseLibraryElement() ? captureMessage.getAlternateLibraryElement() : captureMessage.getLibraryElement();
    }

    protected boolean shouldUseLibraryElement() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        runOnUiThread(new LibraryElementLoader(this));
    }

    abstract protected void onAssetReady(AdobeAsset2 asset, AdobeLibraryElement libraryElement);

}
