/*
 * Runnable that keeps a library name and, when run, hands it to the browser activity's static
 * notifyLibraryChanged, so the call can be posted to run later.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

final class LibraryNameRunnable implements Runnable {

    private final String libraryName;

    private LibraryNameRunnable(String libraryName) {
        this.libraryName = libraryName;
    }

    public static Runnable create(String libraryName) {
        return new LibraryNameRunnable(libraryName);
    }

    @Override
    public void run() {
        GatherLibraryAssetsBrowserActivity.notifyLibraryChanged(libraryName);
    }
}
