/*
 * Stateless RxJava Action1 shared as a single instance; it prints each emitted Throwable's stack
 * trace to standard error.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class ThrowablePrinter implements Action1 {

    private ThrowablePrinter() {
    }

    /**
     * It holds no state, so one eagerly created instance serves every caller.
     */
    private static final ThrowablePrinter instance = new ThrowablePrinter();

    public static Action1 getInstance() {
        return instance;
    }

    /**
     * A null emission throws NullPointerException on printStackTrace.
     */
    @Override
    public void call(final Object t) {
        ((Throwable)t).printStackTrace();
    }
}
