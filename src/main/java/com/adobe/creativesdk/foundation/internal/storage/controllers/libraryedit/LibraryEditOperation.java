package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

import android.support.v4.app.FragmentManager;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

/**
 * One edit of a design library: deleting it (or, for a public library the user follows or one
 * shared with the user, leaving it). When the library service has done it, the edit is no longer
 * in progress and the callback hears onComplete.
 */
public class LibraryEditOperation {

    private final String compositeId;
    private final FragmentManager fragmentManager;
    private final AdobeDesignLibraryEditOperation operation;
    private final LibraryEditCallback callback;

    public LibraryEditOperation(String compositeId, FragmentManager fragmentManager,
                                AdobeDesignLibraryEditOperation operation, LibraryEditCallback callback) {
        this.compositeId = compositeId;
        this.fragmentManager = fragmentManager;
        this.operation = operation;
        this.callback = callback;
    }

    public void start() {
        AdobeAsset2 library = LibraryStore.getSharedInstance().getLibraryWithId(compositeId);
        if (library == null || (operation != AdobeDesignLibraryEditOperation.ADOBE_LIBRARY_COMP_EDIT_OPERATION_DELETE
                && operation != AdobeDesignLibraryEditOperation.ADOBE_PUBLIC_LIBRARY_COMP_EDIT_OPERATION_DELETE)) {
            finished();
            return;
        }
        LibraryStore.getSharedInstance().deleteLibrary(library, new SuccessCallback<AdobeAsset2>() {
            @Override
            public void onSuccess(AdobeAsset2 result) {
                finished();
            }
        }, new ErrorCallback<AdobeLibraryException>() {
            @Override
            public void onError(AdobeLibraryException error) {
                finished();
            }
        });
    }

    private void finished() {
        LibraryEditController.setInProgress(false);
        LibraryEditController.setFinished(true);
        if (callback != null) {
            callback.onComplete();
        }
    }
}
