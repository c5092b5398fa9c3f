/*
 * Popup dismiss listener, made only through create, that calls the browser activity's
 * releasePicker each time the popup window is dismissed.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final GatherLibraryAssetsBrowserActivity activity;

    private PopupDismissListener(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static PopupWindow.OnDismissListener create(GatherLibraryAssetsBrowserActivity activity) {
        return new PopupDismissListener(activity);
    }

    @Override
    public void onDismiss() {
        activity.releasePicker();
    }
}
