/*
 * Click listener, made only through create, that forwards each click and its view to the browser
 * activity's onCaptureButtonClick, holding the activity for as long as the listener lives.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.view.View;

final class BrowserActionClickListener implements View.OnClickListener {

    private final GatherLibraryAssetsBrowserActivity activity;

    private BrowserActionClickListener(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(GatherLibraryAssetsBrowserActivity activity) {
        return new BrowserActionClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onCaptureButtonClick(v);
    }
}
