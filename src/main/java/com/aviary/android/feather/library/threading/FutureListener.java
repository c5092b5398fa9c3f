/*
 * Callback that receives the finished Future once its job completes.
 */
package com.aviary.android.feather.library.threading;

public interface FutureListener<T> {
    
    public void onFutureDone( Future<T> future );
}
