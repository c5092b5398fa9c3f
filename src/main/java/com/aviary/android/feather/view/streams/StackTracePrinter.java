/*
 * A shared, stateless error callback that prints the stack trace of the Throwable it receives.
 */
package com.aviary.android.feather.view.streams;

import rx.functions.Action1;

final class StackTracePrinter implements Action1 {
    private static final StackTracePrinter INSTANCE = new StackTracePrinter();

    private StackTracePrinter() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    /**
     * The argument must be a Throwable, or the cast throws.
     */
    @Override
    public void call(final Object object) {
        ((Throwable) object).printStackTrace();
    }
}
