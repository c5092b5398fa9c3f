/*
 * Runs a task's onPreExecuteUi on the thread that runs it.
 */
package com.adobe.creativesdk.aviary.internal.os;

final class PreExecuteTask implements Runnable {
    private final AdobeImageAsyncTask<?, ?, ?> task;

    PreExecuteTask(AdobeImageAsyncTask<?, ?, ?> task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onPreExecuteUi();
    }
}
