/*
 * The rendition path may arrive on a background thread, so the preview is updated only inside a
 * Runnable run on the UI thread.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.adobe.creativesdk.foundation.SuccessCallback;

/** Shows the saved element's rendition (a local file) as the save screen's preview. */
class SavePreviewRenditionCallback implements SuccessCallback<String> {
    private final GatherLibraryAssetSaveActivity activity;

    SavePreviewRenditionCallback(GatherLibraryAssetSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView preview = activity.previewImage;
                // A null path, or a preview view that is not set, skips the update and leaves the
                // preview as it was.
                if (path != null && preview != null) {
                    preview.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }
        });
    }
}
