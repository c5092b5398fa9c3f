/*
 * Runs submitted work one task at a time on a single background thread and delivers each outcome
 * to the main thread. The submit methods wrap the work in a PoolFuture subclass. Its run executes
 * the body, reads the outcome with get, and passes it to postResult or postError, which post the
 * callback to a Handler bound to the main looper. After shutDown, new submissions return null and
 * later results or errors are not posted.
 */
package com.adobe.creativesdk.aviary.internal.threading;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import proguard.annotation.Keep;

/**
 * Simple one thread pool.
 */
@Keep
public class SingleThreadPool {

    /**
     * The callback used to receive the result from the background thread.
     *
     * @param <O> the expected return type from the background task
     */
    public interface ResultCallback<O> {

        /**
         * The callback used to receive the result from the background thread.
         *
         * @param pOutput The output from the background execution
         */
        void onResult(final O pOutput);

    }

    /**
     * The callback used to handle errors from the background thread.
     */
    public interface ErrorCallback {

        /**
         * Handle a background error.
         *
         * @param e The exception thrown by the background thread
         */
        void onError(final Exception e);
    }

    /**
     * Shared by every pool, so callbacks always run on the main thread through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor;

    /**
     * Static, so serial ids rise across all pools in creation order, not per pool.
     */
    private static long serialCounter = 0;

    public SingleThreadPool() {
        super();
        executor = Executors.newSingleThreadExecutor();
    }

    public void shutDown() {
        Log.e("SingleThreadPool", "shutDownNow");
        // shutdownNow interrupts the running task and drops queued ones; from then on postResult
        // and postError skip delivery.
        executor.shutdownNow();
    }

    @Nullable
    public <O> PoolFuture<O> submitCallable(Callable<O> body, ResultCallback<O> onOk, ErrorCallback onError) {
        CallablePoolTask<O> task = new CallablePoolTask<>(this, body, onOk, onError);
        // A shut-down executor would reject the task, so the null return tells the caller that
        // nothing was queued.
        if (!executor.isShutdown()) {
            executor.submit(task);
        } else {
            task = null;
        }
        return task;
    }

    @Nullable
    public <O> PoolFuture submitRunnable(Runnable body, ResultCallback<O> onOk, ErrorCallback onError, O result) {
        RunnablePoolTask<O> task = new RunnablePoolTask<>(this, body, result, onOk, onError);
        if (!executor.isShutdown()) {
            executor.submit(task);
        } else {
            task = null;
        }
        return task;
    }

    private <O> void postResult(final O pOutput, @Nullable ResultCallback<O> callback) {
        // Shutdown is checked when posting, not when the main thread runs the callback, so a
        // result posted just before shutDown is still delivered.
        if (null != callback && !executor.isShutdown()) {
            mainHandler.post(() -> notifyResult(callback, pOutput));
        }
    }

    private static void notifyResult(ResultCallback callback, Object output) {
        callback.onResult(output);
    }

    private void postError(final Exception pException, @Nullable final ErrorCallback callback) {
        if (null != callback && !executor.isShutdown()) {
            mainHandler.post(() -> notifyError(callback, pException));
        }
    }

    private static void notifyError(final ErrorCallback callback, final Exception pException) {
        callback.onError(pException);
    }

    private static class CallablePoolTask<O> extends PoolFuture<O> {

        private SingleThreadPool pool;
        private ErrorCallback onError;
        private ResultCallback<O> onOk;

        public CallablePoolTask(SingleThreadPool pool, Callable<O> body, ResultCallback<O> onOk, ErrorCallback onError) {
            super(body);
            this.pool = pool;
            this.onError = onError;
            this.onOk = onOk;
        }

        public final void run() {
            try {
                // FutureTask.run captures the body's exception instead of throwing it, so get
                // rethrows it wrapped in ExecutionException; a cancelled task makes get throw
                // CancellationException instead; both reach onError.
                super.run();
                final O output = get();
                pool.postResult(output, onOk);
            } catch (Exception e) {
                pool.postError(e, onError);
            }
        }

    }

    private static class RunnablePoolTask<O> extends PoolFuture<O> {

        public RunnablePoolTask(SingleThreadPool pool, Runnable body, final O result, ResultCallback<O> onOk, ErrorCallback onError) {
            super(body, result);
            this.pool = pool;
            this.onError = onError;
            this.onOk = onOk;
        }


        private SingleThreadPool pool;
        private ErrorCallback onError;
        private ResultCallback<O> onOk;

        public final void run() {
            try {
                super.run();
                // Same flow as the callable task: onError gets the ExecutionException that wraps
                // the Runnable's failure.
                final O output = get();
                pool.postResult(output, onOk);
            } catch (final Exception e) {
                pool.postError(e, onError);
            }
        }

    }

    public static abstract class PoolFuture<O> extends FutureTask<O> implements Runnable {

        private final long serialId;

        public PoolFuture(Callable<O> callable) {
            super(callable);
            // Taken at construction, so a task built while the pool is shut down still uses up an
            // id.
            serialId = serialCounter++;
        }

        public PoolFuture(Runnable runnable, O result) {
            super(runnable, result);
            serialId = serialCounter++;
        }

        public final long getSerialId() {
            return serialId;
        }
    }

}
