/*
 * Runs a task's onProgressUpdateUi with its values on the thread that runs it.
 */
package com.adobe.creativesdk.aviary.internal.os;

final class ProgressUpdateTask<Progress> implements Runnable {
    private final AdobeImageAsyncTask<?, Progress, ?> task;
    private final Progress[] values;

    ProgressUpdateTask(AdobeImageAsyncTask<?, Progress, ?> task, Progress[] values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public void run() {
        task.onProgressUpdateUi(values);
    }
}
