package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.fragments.GatherEditInfoOverlayFragment;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

/** A library chosen in the "move to" overlay becomes the element's library once Done is chosen. */
class EditOverlayListener implements GatherEditInfoOverlayFragment.Listener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    EditOverlayListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLibrarySelected(AdobeAsset2 library) {
        activity.originalAsset = library;
        activity.libraryNameView.setText(library.getName());
        // back takes the overlay down
        activity.onBackPressed();
    }
}
