/*
 * Runnable, made only through create, that calls notifySyncComplete on the held notification
 * handler when run, so that call can be posted for later.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

final class ResetTaskRunnable implements Runnable {

    private final GatherLibraryAssetsBrowserActivity.LibraryNotificationHandler task;

    private ResetTaskRunnable(GatherLibraryAssetsBrowserActivity.LibraryNotificationHandler task) {
        this.task = task;
    }

    public static Runnable create(GatherLibraryAssetsBrowserActivity.LibraryNotificationHandler task) {
        return new ResetTaskRunnable(task);
    }

    @Override
    public void run() {
        task.notifySyncComplete();
    }
}
