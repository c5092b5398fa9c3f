/*
 * Stand-in for Play services' result callback (Play services are not here).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
