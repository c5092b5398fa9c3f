/*
 * Runs a task's onPostExecuteUi with its result on the thread that runs it.
 */
package com.adobe.creativesdk.aviary.internal.os;

final class PostExecuteTask<Result> implements Runnable {
    private final AdobeImageAsyncTask<?, ?, Result> task;
    private final Result result;

    PostExecuteTask(AdobeImageAsyncTask<?, ?, Result> task, Result result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.onPostExecuteUi(result);
    }
}
