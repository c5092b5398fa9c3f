/*
 * Callback interface that an edit operation calls once it has finished.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

public interface LibraryEditCallback {
    void onComplete();
}
