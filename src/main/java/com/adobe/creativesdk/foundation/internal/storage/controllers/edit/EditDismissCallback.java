package com.adobe.creativesdk.foundation.internal.storage.controllers.edit;

/** Told when an edit dialog goes away. */
public interface EditDismissCallback {
    void onDialogDismissed();
}
