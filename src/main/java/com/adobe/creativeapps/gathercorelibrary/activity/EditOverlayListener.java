package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.fragments.GatherEditInfoOverlayFragment;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

/** The library chosen in the edit overlay becomes the element's target library; the overlay closes. */
final class EditOverlayListener implements GatherEditInfoOverlayFragment.Listener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    EditOverlayListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLibrarySelected(AdobeAsset2 library) {
        activity.originalAsset = library;
        activity.libraryNameView.setText(library.getName());
        activity.onBackPressed();
    }
}
