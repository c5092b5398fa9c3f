/*
 * Wraps a message fixed at construction in a Runnable, so it can be handed to a thread or handler
 * and shown as a short toast over the edit-info activity when run.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.widget.Toast;

/** Shows a message of the edit-info screen. */
class EditInfoMessageRunnable implements Runnable {
    private final GatherLibraryElementEditInfoCommonActivity activity;
    private final String message;

    EditInfoMessageRunnable(GatherLibraryElementEditInfoCommonActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
