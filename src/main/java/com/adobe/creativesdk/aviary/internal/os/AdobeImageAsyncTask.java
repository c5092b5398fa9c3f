/*
 * Wraps AsyncTask so subclasses override onPreExecuteUi, onProgressUpdateUi and onPostExecuteUi
 * instead of the framework callbacks. Each framework callback checks whether it runs on the main
 * looper's thread: if so it calls the matching Ui hook directly, otherwise it posts a task object
 * to a shared main-thread Handler. executeOnPool picks the thread pool or plain execute based on
 * SdkCompat.useExecutor.
 */
package com.adobe.creativesdk.aviary.internal.os;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.aviary.internal.utils.SdkCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Simple wrapper class around {@link android.os.AsyncTask} that makes sure the onPostExecute, onPreExecute, onProgressUpdate are always
 * called on the UI thread.
 */
@SuppressWarnings("unused")
public abstract class AdobeImageAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Shared by all instances and bound to the main looper, so posted tasks run on the main thread
     * whatever thread created this task.
     */
    private final static Handler mainHandler = new Handler( Looper.getMainLooper() );

    /**
     * The default thread pool, or the serial executor that execute() uses when the pool rejects the
     * task. The fallback is taken here because executeOnExecutor has marked the task running before
     * the pool refuses it, so the task cannot be started a second time.
     */
    private final static Executor poolOrSerial = new Executor() {
        @Override
        public void execute( Runnable command ) {
            try {
                AsyncTask.THREAD_POOL_EXECUTOR.execute( command );
            } catch ( RejectedExecutionException e ) {
                AsyncTask.SERIAL_EXECUTOR.execute( command );
            }
        }
    };

    /**
     * Returns true if called on the main thread
     */
    private boolean isMainThread() {
        // Compares thread ids, so a background thread with its own looper still counts as off the
        // main thread.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Callback wrapper method
     */
    protected void onPreExecuteUi() {
    }

    /**
     * Callback wrapper method
     */
    protected void onPostExecuteUi( Result result ) {
    }

    /**
     * Callback wrapper method
     */
    protected void onProgressUpdateUi( Progress... values ) {
    }


    /**
     * Executes the task on the default thread pool when SdkCompat.useExecutor is set, falling back to
     * the serial executor of execute() if the pool rejects it. Otherwise it just calls execute.
     */
    @SuppressWarnings("unchecked")
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    public final AsyncTask<Params, Progress, Result> executeOnPool( Params... params ) {
        AsyncTask< Params, Progress, Result> res;
        if ( SdkCompat.useExecutor ) {
            res = executeOnExecutor( poolOrSerial, params );
        } else {
            res = this.execute( params );
        }
        return res;
    }

    @Override
    protected Result doInBackground( Params... params ) {
        // By default the result is null, so onPostExecuteUi receives null unless a subclass
        // overrides this.
        return null;
    }

    @Override
    @Deprecated
    protected final void onPostExecute( final Result result ) {
        if ( isMainThread() ) {
            onPostExecuteUi( result );
        } else {
            mainHandler.post( new PostExecuteTask( this, result ) );
        }
    }

    @Override
    @Deprecated
    protected void onPreExecute() {
        if ( isMainThread() ) {
            onPreExecuteUi();
        } else {
            mainHandler.post( new PreExecuteTask( this ) );
        }
    }

    @Override
    @Deprecated
    protected void onProgressUpdate( final Progress... values ) {
        if ( isMainThread() ) {
            onProgressUpdateUi( values );
        } else {
            mainHandler.post( new ProgressUpdateTask( this, values ) );
        }
    }
}
