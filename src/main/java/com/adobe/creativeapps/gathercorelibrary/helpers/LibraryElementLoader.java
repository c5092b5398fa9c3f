package com.adobe.creativeapps.gathercorelibrary.helpers;

/** Hands the capture message's library and element to the screen once it has started. */
final class LibraryElementLoader implements Runnable {
    private final GatherMessageLibraryElementBasedActivity activity;

    LibraryElementLoader(GatherMessageLibraryElementBasedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onAssetReady(activity.captureMessage.getLibrary(), activity.getLibraryElement());
    }
}
