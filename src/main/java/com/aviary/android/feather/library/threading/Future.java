package com.aviary.android.feather.library.threading;

/**
 * The pending result of an async job.
 */
public interface Future<T> {

    /** Cancel the job. */
    public void cancel();

    /** Return true if cancel() is called before the job is finished. */
    public boolean isCancelled();

    /** Return true if the job has finished. */
    public boolean isDone();

    /** Return the job result, block execution if necessary waiting for job completion */
    public T get();

    /** Return true if the job as an exception */
    public boolean hasException();

    /** Return the exception thrown during the job */
    public Exception getException();
    
    /** wait for the job to complete */
    public void waitDone();
}
