/*
 * Dialog click listener, made only through create, that passes the dialog and the index of the
 * pressed button straight to the browser activity's cancelAndFinish, whichever button was pressed.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.content.DialogInterface;

final class BrowserDialogClickListener implements DialogInterface.OnClickListener {

    private final GatherLibraryAssetsBrowserActivity activity;

    private BrowserDialogClickListener(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(GatherLibraryAssetsBrowserActivity activity) {
        return new BrowserDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelAndFinish(dialog, which);
    }
}
