/*
 * Subscriber that ignores items and completion and only prints error stack traces, with factories
 * for a new instance and for the shared error action used where an error handler is passed
 * separately.
 */
package com.adobe.creativesdk.aviary.subscriber;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * A class that creates a new Subscriber with default empty implementation for onCompleted() and
 * onNext().
 */
public class SilentSubscriber extends Subscriber {
    /**
     * Constructor to create a new SilentSubscriber object
     */
    public SilentSubscriber() {
    }

    /**
     * Returns a new subscriber instance
     *
     * @return A new SilentSubscriber object
     */
    public static SilentSubscriber create() {
        return new SilentSubscriber();
    }

    /**
     * Returns a silent Action1 object to log the throwable calls
     *
     * @return An action printing the stack trace
     */
    public static Action1<Throwable> getErrorAction() {
        return StackTraceAction.getInstance();
    }

    @Override
    public void onNext(Object item) {

    }

    @Override
    public void onError(Throwable e) {
        // The error is printed to standard error and not rethrown, so the failing stream ends
        // quietly.
        e.printStackTrace();
    }

    @Override
    public void onCompleted() {

    }
}
