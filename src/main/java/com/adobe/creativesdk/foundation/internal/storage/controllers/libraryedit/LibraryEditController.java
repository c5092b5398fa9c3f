/*
 * Keeps one library edit session and its status flags in static fields that are shared by every
 * caller in the process. createSession builds and stores a LibraryEditOperation, which other code
 * then fetches through getEditInstance. The remaining methods set and read the in-progress,
 * finished, enabled, visible and modified flags, with no locking.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

import android.support.v4.app.FragmentManager;

public class LibraryEditController {
    /**
     * Holds only the latest session, because each createSession call overwrites it.
     */
    static LibraryEditOperation editInstance;
    static boolean inProgress;
    static boolean finished = false;
    static double progress;
    /**
     * Starts true, so edits count as enabled until setEnabled(false) is called.
     */
    static boolean enabled = true;
    static boolean visible = false;
    static boolean libraryModified = false;
    public static LibraryEditOperation createSession(String rAssetId,
                                                     FragmentManager fm,
                                                     AdobeDesignLibraryEditOperation operation,
                                                     LibraryEditCallback callback) {

        // The arguments are passed to the constructor unchanged, in the same order they are
        // received.
        editInstance = new LibraryEditOperation(rAssetId,
                fm,
                operation,
                callback);

        return editInstance;
    }

    /** Marks that a library was changed, so the library list is read again. */
    public static void setLibraryModified(boolean modified) {
        libraryModified = modified;
    }

    public static boolean isLibraryModified() {
        return libraryModified;
    }

    public static void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    public static boolean isVisible() {
        return visible;
    }

    public static double getProgress() {
        return progress;
    }

    public static void setInProgress(boolean isInProgress) {
        inProgress = isInProgress;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setFinished(boolean isFinished) {
        finished = isFinished;
    }

    public static boolean isInProgress() {
        return inProgress;
    }

    public static boolean isFinished() {
        return finished;
    }

    /**
     * Returns null until createSession has run at least once, since the field has no initializer.
     */
    public static LibraryEditOperation getEditInstance() {
        return editInstance;
    }
}
