/*
 * Every hook has an empty body except shouldDeleteLibrary, which answers true, so a subclass
 * overrides only the events it needs. The class itself never reads or writes its three fields.
 */
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

/**
 * Hears the changes of the user's design libraries from LibraryStore (registerDelegate): each
 * sync, and each library or element added, changed or removed. Calls come on the main thread.
 */
public abstract class AdobeLibraryDelegate {
    protected Handler handler;
    protected boolean autoSyncEnabled;
    protected boolean autoDownloadEnabled;

    protected void onElementAdded(AdobeLibraryComposite library, String elementId) {
    }

    protected void onElementUpdated(AdobeLibraryComposite library, String elementId) {
    }

    protected void onElementRemoved(AdobeLibraryComposite library, String elementId) {
    }

    protected void onLibraryAdded(AdobeLibraryComposite library) {
    }

    protected void onLibraryUpdated(AdobeLibraryComposite library) {
    }

    /**
     * Deletion and unsharing pass only the library id, while the other library hooks pass an
     * AdobeLibraryComposite.
     */
    protected void onLibraryDeleted(String libraryId) {
    }

    protected void onLibraryUnshared(String libraryId) {
    }

    /**
     * The default answers true for every library id.
     */
    protected boolean shouldDeleteLibrary(String libraryId) {
        return true;
    }

    protected void onSyncStarted() {
    }

    protected void onSyncFinished() {
    }

    /**
     * Both availability hooks receive an AdobeNetworkReachability status code.
     */
    protected void onSyncAvailable(AdobeNetworkReachability.AdobeNetworkStatusCode network) {
    }

    protected void onSyncUnavailable(AdobeNetworkReachability.AdobeNetworkStatusCode network) {
    }

    protected void onSyncError(AdobeLibraryComposite library, AdobeCSDKException e) {
    }
}
