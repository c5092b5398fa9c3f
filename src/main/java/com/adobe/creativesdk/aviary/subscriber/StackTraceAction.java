/*
 * Error callback that prints each throwable's stack trace; one stateless instance is shared
 * through getInstance, and the private constructor prevents creating others.
 */
package com.adobe.creativesdk.aviary.subscriber;

import rx.functions.Action1;

/**
 * Action that prints the stack trace of the received throwable.
 */
final class StackTraceAction implements Action1<Throwable> {
    private static final StackTraceAction INSTANCE = new StackTraceAction();

    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    private StackTraceAction() {
    }

    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}
