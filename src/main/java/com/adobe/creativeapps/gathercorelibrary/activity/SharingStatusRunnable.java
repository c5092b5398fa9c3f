/*
 * Splits the work across two threads: the lookup runs on whatever thread runs this Runnable, and
 * only its result is handed to onSharingLoaded on the UI thread.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.managers.GatherSharingManager;
import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingInfo;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/** Looks up how the element is shared (off the main thread) and shows it on the edit-info screen. */
class SharingStatusRunnable implements Runnable {
    private final GatherLibraryElementEditInfoCommonActivity activity;
    private final AdobeAsset2 library;
    private final AdobeLibraryElement element;

    SharingStatusRunnable(GatherLibraryElementEditInfoCommonActivity activity, AdobeAsset2 library, AdobeLibraryElement element) {
        this.activity = activity;
        this.library = library;
        this.element = element;
    }

    @Override
    public void run() {
        // The lookup is keyed by the element alone.
        final GatherAssetSharingInfo info = GatherSharingManager.getInstance().getSharingInfo(element);
        // info is final so the inner Runnable can capture it; the activity receives it exactly as
        // returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onSharingLoaded(info);
            }
        });
    }
}
