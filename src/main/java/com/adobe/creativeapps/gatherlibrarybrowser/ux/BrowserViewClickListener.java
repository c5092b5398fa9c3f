/*
 * Click listener, made only through create, that forwards each click and its view to the browser
 * activity's onLibraryNameClicked, holding the activity for as long as the listener lives.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.view.View;

final class BrowserViewClickListener implements View.OnClickListener {

    private final GatherLibraryAssetsBrowserActivity activity;

    private BrowserViewClickListener(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(GatherLibraryAssetsBrowserActivity activity) {
        return new BrowserViewClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onLibraryNameClicked(v);
    }
}
