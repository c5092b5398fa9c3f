/*
 * Runnable, made only through create, that calls notifySyncIssue on the held notification handler
 * when run, so that call can be posted for later.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

final class RefreshTaskRunnable implements Runnable {

    private final GatherLibraryAssetsBrowserActivity.LibraryNotificationHandler task;

    private RefreshTaskRunnable(GatherLibraryAssetsBrowserActivity.LibraryNotificationHandler task) {
        this.task = task;
    }

    public static Runnable create(GatherLibraryAssetsBrowserActivity.LibraryNotificationHandler task) {
        return new RefreshTaskRunnable(task);
    }

    @Override
    public void run() {
        task.notifySyncIssue();
    }
}
