/*
 * Thread pools: a(n) makes a pool of n threads with an unbounded queue.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class t {

    private t() {
    }

    public static ThreadPoolExecutor a(int threads) {
        return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
