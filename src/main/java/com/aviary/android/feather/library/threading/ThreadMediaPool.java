/*
 * Runs jobs on an executor and returns a Worker that serves as both the job's Future and its
 * JobContext. submit wraps the Job in a Worker whose run first takes a CPU slot from a shared
 * static counter. It then calls the job, frees the slot, records the result or error, marks itself
 * done, wakes threads blocked in get and finally calls the listener. Cancelling sets a flag, wakes
 * a worker that is waiting for a slot and calls any cancel listener; a running job stops only by
 * checking isCancelled itself.
 */
package com.aviary.android.feather.library.threading;

import android.content.Context;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A ThreadMediaPool pool that executes each submitted {@link Job} using one of possibly several pooled threads.
 */
public class ThreadMediaPool {

    /**
     * The interface to defie a pseudo job to perform async
     * 
     * @category Interfaces
     *
     * @param <I> The input type (varargs)
     * @param <O> The output type
     */
    public interface Job<I, O> {
        /**
         * Receives its Worker as the context, so it can check cancellation or switch mode. Any
         * Throwable it throws is wrapped into the future's exception.
         */
        O run( JobContext jc, I... params ) throws Exception;
    }

    /**
     * The interface to define the CancelListener interface.
     * 
     * @category Interfaces
     */
    public interface CancelListener {
        public void onCancel();
    }

    /**
     * The interface definition for the JobContext
     * 
     * @category Interfaces
     */
    public interface JobContext {

        /** Returns true if the job is cancelled. */
        public boolean isCancelled();

        /** Sets a CancelListener to the job. */
        public void setCancelListener( CancelListener listener );

        /** Sets mode CPU/network. Returns true if the job is not cancelled. */
        public boolean setMode( int mode );

        /** Gets a context. */
        public Context getBaseContext();
    }

    /**
     * Count of free slots. In this code, value is always read and changed while holding the
     * counter's monitor, and the same monitor carries the wait/notify signals.
     */
    private static class ResourceCounter {

        public int value;

        public ResourceCounter( int v ) {
            value = v;
        }
    }

    private static final int CORE_POOL_SIZE = 5;
    /** Doing CPU stuff */
    public static final int MODE_CPU      = 1;
    /** Waiting for network. */
    public static final int MODE_NETWORK  = 2;
    /** The job is done. */
    public static final int MODE_NONE     = 0;

    /**
     * Static, so each mode's limit of 5 concurrent holders is shared by every ThreadMediaPool
     * instance.
     */
    static ResourceCounter  mCpuCounter     = new ResourceCounter( 5 );
    static ResourceCounter  mNetworkCounter = new ResourceCounter( 5 );

    public abstract static class Worker<I, O> implements Runnable, Future<O>, JobContext {

        @SuppressWarnings( "unused" )
        public static final String         TAG = "Worker";
        /**
         * Held softly, so getBaseContext may return null once the garbage collector has cleared
         * the context.
         */
        private SoftReference<Context>     mContextRef;

        private CancelListener             mCancelListener;
        /**
         * The counter this worker is waiting on, kept so cancel can wake it; null when the worker
         * is not waiting.
         */
        private ResourceCounter            mWaitOnResource;
        protected boolean                  mIsDone;
        /**
         * Volatile because isCancelled reads it without taking the worker's lock.
         */
        private volatile boolean           mIsCancelled;
        protected int                      mMode;

        protected O                        mResult;
        protected Exception                mError;
        protected FutureListener<O>        mListener;

        public Worker( Context context, Job<I, O> job, FutureListener<O> listener, I... params ) {
            mListener = listener;
            mContextRef = new SoftReference<Context>( context );
        }

        protected void fireOnDoneEvent() {
            if ( mListener != null ) {
                mListener.onFutureDone( this );
            }
        }

        protected void setResult( O result ) {
            mResult = result;
        }

        protected void setException( Exception exception ) {
            mError = exception;
        }

        protected void setIsDone() {
            mIsDone = true;
        }

        public synchronized void cancel() {

            if ( mIsCancelled ) return;

            mIsCancelled = true;

            // Notifying the counter's monitor wakes this worker if it is blocked in
            // acquireResource, so it sees the flag and gives up instead of waiting for a slot.
            if ( mWaitOnResource != null ) {
                synchronized ( mWaitOnResource ) {
                    mWaitOnResource.notifyAll();
                }
            }

            if ( mCancelListener != null ) {
                mCancelListener.onCancel();
            }
        }

        public boolean isCancelled() {
            return mIsCancelled;
        }

        public synchronized boolean isDone() {
            return mIsDone;
        }

        public synchronized O get() {
            // Waits on the worker's monitor until run sets mIsDone and calls notifyAll.
            // Interruptions are logged and the wait goes on, so it never returns before
            // completion.
            while ( !mIsDone ) {
                try {
                    wait();
                } catch ( Exception ex ) {
                    Log.w( TAG, "ingore exception", ex );
                }
            }

            return mResult;
        }

        public synchronized boolean hasException() {
            waitDone();
            if ( mError != null ) return true;
            return false;
        }

        public synchronized Exception getException() {
            waitDone();
            return mError;
        }

        /**
         * Returns only after completion, so hasException and getException always see the final
         * error.
         */
        public void waitDone() {
            get();
        }

        public synchronized void setCancelListener( CancelListener listener ) {
            mCancelListener = listener;

            // A listener set after cancellation is called at once, so it cannot miss the cancel.
            if ( mIsCancelled && mCancelListener != null ) {
                mCancelListener.onCancel();
            }
        }

        public boolean setMode( int mode ) {
            // Always frees the current mode's slot first, so switching from CPU to NETWORK
            // releases a CPU slot before competing for a network one. If cancel stops the
            // acquisition, the mode stays MODE_NONE and false is returned.
            ResourceCounter rc = modeToCounter( mMode );

            if ( rc != null ) {
                releaseResource( rc );
            }

            mMode = MODE_NONE;
            rc = modeToCounter( mode );

            if ( rc != null ) {
                if ( !acquireResource( rc ) ) {
                    return false;
                }
                mMode = mode;
            }

            return true;
        }

        private ResourceCounter modeToCounter( int mode ) {
            if ( mode == MODE_CPU )
                return mCpuCounter;
            else if ( mode == MODE_NETWORK )
                return mNetworkCounter;
            else
                return null;
        }

        private boolean acquireResource( ResourceCounter counter ) {
            // Loops because a wait can end on another worker's release or on cancel. Each pass
            // rechecks cancellation under the worker's lock, then tries to take a slot under the
            // counter's lock. Example: at value 0 the thread waits; a release raises it to 1, and
            // the first woken waiter to get the lock decrements it back to 0 while the others wait
            // again.
            while ( true ) {
                synchronized ( this ) {
                    if ( mIsCancelled ) {
                        mWaitOnResource = null;
                        return false;
                    }
                    // Recorded before waiting so a concurrent cancel knows which monitor to
                    // notify.
                    mWaitOnResource = counter;
                }

                synchronized ( counter ) {
                    if ( counter.value > 0 ) {
                        counter.value--;
                        break;
                    } else {
                        try {
                            counter.wait();
                        } catch ( InterruptedException ex ) {
                            // ignore.
                        }
                    }
                }
            }

            synchronized ( this ) {
                mWaitOnResource = null;
            }

            return true;
        }

        private void releaseResource( ResourceCounter counter ) {
            synchronized ( counter ) {
                // notifyAll wakes every waiter, since several workers, and a cancel, share the
                // same monitor.
                counter.value++;
                counter.notifyAll();
            }
        }

        public Context getBaseContext() {
            return mContextRef.get();
        }
    }

    private final ExecutorService mExecutorService;
    private Context               mContext;

    /**
     * Creates a thread pool.
     * 
     * @param numThreads the size of the thread pool. If numThreads is 0 then the size of the thread pool is
     *            unbounded
     * @param priority the priority of the thread
     **/
    public ThreadMediaPool( Context context, String name, int priority, int numThreads ) {
        mContext = context;
        // A numThreads of 0 picks a cached pool that grows as needed; otherwise a fixed pool
        // queues any jobs beyond numThreads.
        if ( 0 == numThreads ) {
            mExecutorService = Executors.newCachedThreadPool( new PriorityThreadFactory( name, priority ) );
        } else {

            mExecutorService = Executors.newFixedThreadPool( numThreads, new PriorityThreadFactory( name, priority ) );
        }
    }

    public void shutdownNow() {
        // Interrupts running threads and drops queued jobs that have not started.
        mExecutorService.shutdownNow();
    }

    /**
     * Run a job in the current execution pool
     * 
     * @param <I> input type (varargs)
     * @param <O> output type
     * @param job
     * @param listener
     * @param params
     * @return
     */
    public <I, O> Future<O> submit( final Job<I, O> job, FutureListener<O> listener, I... params ) {
        Worker<I, O> w = new Worker<I, O>( mContext, job, listener, params ) {

            @Override
            public void run() {
                O result = null;
                Exception error = null;
                // If cancel happens before a CPU slot frees up, the job never runs and the future
                // completes with a null result and no exception.
                if ( setMode( MODE_CPU ) ) {
                    try {
                        result = job.run( this, params );
                    } catch ( Throwable ex ) {
                        ex.printStackTrace();
                        // Every Throwable, including an Error, is wrapped so getException can
                        // report it as an Exception.
                        error = new Exception( ex );
                    }
                }

                // The error, result and done flag are set under the worker's lock that get waits
                // on, and notifyAll wakes every caller blocked there.
                synchronized ( this ) {
                    // Returns the CPU slot; MODE_NONE maps to no counter, so nothing new is
                    // acquired.
                    setMode( MODE_NONE );
                    if ( null != error ) setException( error );
                    setResult( result );
                    setIsDone();
                    this.notifyAll();
                }

                // The listener runs on the pool thread outside the lock, after get can already
                // return.
                fireOnDoneEvent();

            }
        };
        // The Worker is returned at once, and the job runs later on a pool thread.
        mExecutorService.execute( w );

        return w;
    }
}
