package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativesdk.foundation.SuccessCallback;

import java.io.File;

import it.sephiroth.android.library.picasso.Picasso;

/** Shows the fetched rendition of the element being saved as the save screen's preview. */
final class SavePreviewRenditionCallback implements SuccessCallback<String> {
    private final GatherLibraryAssetSaveActivity activity;

    SavePreviewRenditionCallback(GatherLibraryAssetSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        if (path != null && !activity.isFinishing()) {
            Picasso.with(activity).load(new File(path)).into(activity.previewImage);
        }
    }
}
