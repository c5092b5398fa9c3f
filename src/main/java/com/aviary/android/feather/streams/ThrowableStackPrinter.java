/*
 * Stateless RxJava Action1 singleton that prints each emitted Throwable's stack trace to standard
 * error.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class ThrowableStackPrinter implements Action1 {

    private ThrowableStackPrinter() {
    }

    /**
     * Created once when the class loads; getInstance always returns this same object.
     */
    private static final ThrowableStackPrinter instance = new ThrowableStackPrinter();

    public static Action1 getInstance() {
        return instance;
    }

    /**
     * A value that is not a Throwable fails the cast, and null throws NullPointerException.
     */
    @Override
    public void call(final Object t) {
        ((Throwable)t).printStackTrace();
    }
}
