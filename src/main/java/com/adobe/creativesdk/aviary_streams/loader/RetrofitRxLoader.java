/*
 * Turns the RxJava Observable that a subclass builds from the given service into a blocking
 * AsyncTaskLoader load. The load returns a Result that holds either the data or the error.
 * loadInBackground subscribes on the io scheduler and waits on a shared lock until a callback
 * stores the Result and signals. The cached Result is redelivered on start and cleared on cancel
 * and reset.
 */
package com.adobe.creativesdk.aviary_streams.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class RetrofitRxLoader<D, R> extends android.support.v4.content.AsyncTaskLoader<RetrofitRxLoader.Result<D>> {

    private final R service;

    /**
     * Guards cachedResponse and the done flag, which the subscriber callbacks write on a
     * computation thread while the loader thread waits.
     */
    private final Object lock = new Object();

    private final Bundle arguments;

    /**
     * Null means no result yet, which makes onStartLoading force a new load.
     */
    private Result<D> cachedResponse;

    public RetrofitRxLoader( Context context, R service, @Nullable Bundle arguments ) {
        super( context );
        this.service = service;
        // A null argument is replaced by an empty Bundle, so getArguments never returns null.
        this.arguments = arguments == null ? new Bundle() : arguments;
    }

    /**
     * Subclasses build the request from the service here, and it is called once per background
     * load.
     */
    public abstract Observable<D> call(final R service);

    @NonNull
    public Bundle getArguments() {
        return arguments;
    }

    @Override
    public Result<D> loadInBackground() {

        Log.d( getClass().getSimpleName(), "loadinBackground. thread: " + Thread.currentThread() );
        // A one-element array lets the lambdas set the flag. The wait loop checks it, so a
        // callback that fires before wait, or a spurious wakeup, does not block or return early.
        final boolean[] done = { false };
        call( service )
                // do the api call on the work thread
                .subscribeOn( Schedulers.io() )
                // deliver the result on the computation scheduler
                .observeOn( Schedulers.computation() )

                // set the result
                .subscribe(
                        o -> {
                            synchronized( lock ) {
                                Log.d( getClass().getSimpleName(), "call. thread: " + Thread.currentThread() );
                                cachedResponse = new Result<>( o, null );
                                done[0] = true;
                                lock.notify();
                            }
                        },
                        t -> {
                            Log.e( getClass().getSimpleName(), "error: " + t );
                            synchronized( lock ) {
                                cachedResponse = new Result<>( null, t );
                                done[0] = true;
                                lock.notify();
                            }
                        }
                );

        synchronized( lock ) {

            try {
                while( !done[0] ) {
                    lock.wait();
                }
            } catch( InterruptedException e ) {
                e.printStackTrace();
            }

            return cachedResponse;
        }
    }

    @Override
    public void onCanceled( final Result<D> data ) {
        super.onCanceled( data );
        cachedResponse = null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        cachedResponse = null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if( cachedResponse != null ) {
            deliverResult( cachedResponse );
        }

        // For example, a first start with no cache forces a load, while a restart with a cached
        // Result delivers it at once and reloads only if the content changed.
        if( takeContentChanged() || cachedResponse == null ) {
            forceLoad();
        }
    }

    /**
     * isSuccess depends only on error being null, so a success may still carry null data.
     */
    public static class Result<D> {
        private final D data;
        private final Throwable error;

        public Result( final D ok, final Throwable error ) {
            this.data = ok;
            this.error = error;
        }

        public D getData() {
            return data;
        }

        public Throwable getError() {
            return error;
        }

        public boolean isSuccess() {
            return error == null;
        }
    }
}
