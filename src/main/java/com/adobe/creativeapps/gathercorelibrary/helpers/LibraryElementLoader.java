package com.adobe.creativeapps.gathercorelibrary.helpers;

/** Hands the message's library and element to the screen once it has started. */
class LibraryElementLoader implements Runnable {
    private final GatherMessageLibraryElementBasedActivity activity;

    LibraryElementLoader(GatherMessageLibraryElementBasedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onAssetReady(activity.captureMessage.getLibrary(), activity.getLibraryElement());
    }
}
