/*
 * Adds a bc asset and a bq library element, which subclasses store through setSources, to the
 * capture-message activity. Every onStart posts a LibraryElementLoader to the UI thread, and
 * subclasses implement the abstract onAssetReady hook, which takes that pair.
 */
package com.adobe.creativeapps.gathercorelibrary.helpers;

import com.adobe.creativesdk.foundation.storage.bc;
import com.adobe.creativesdk.foundation.storage.bq;

public abstract class GatherMessageLibraryElementBasedActivity extends GatherCaptureMessageBasedActivity {
    protected bc asset;
    protected bq libraryElement;

    protected void setSources(bc asset, bq libraryElement) {
        this.asset = asset;
        this.libraryElement = libraryElement;
    }

    protected bq getLibraryElement () {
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

    abstract protected void onAssetReady(bc asset, bq libraryElement);

}
