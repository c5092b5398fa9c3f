package com.adobe.creativesdk.foundation.internal.net;

import java.util.concurrent.Future;

/** A request on its way; it can be cancelled, and then its listener hears nothing. */
public class HttpTask {

    private volatile boolean cancelled;
    private Future<?> future;

    void setFuture(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
