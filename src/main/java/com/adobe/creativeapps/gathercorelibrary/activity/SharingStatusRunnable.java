package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.managers.GatherSharingManager;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/** Reads how the element is shared and shows it on the edit screen. */
final class SharingStatusRunnable implements Runnable {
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
        GatherSharingManager.getInstance().loadSharingInfo(library, element, info -> activity.runOnUiThread(() -> {
            activity.currentSharingType = info.sharingType;
            activity.onSharingLoaded(info);
        }));
    }
}
