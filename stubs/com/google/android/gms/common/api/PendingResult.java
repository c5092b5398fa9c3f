/*
 * Stand-in for Play services' pending call (Play services are not here): the stand-in calls
 * finish at once, so a(callback) hands the result over right away.
 */
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void a(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
