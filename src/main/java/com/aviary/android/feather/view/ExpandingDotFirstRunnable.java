/*
 * Wraps the bar's _lambda$new$0() in a Runnable, bound to the bar passed to create; running it
 * just calls that method.
 */
package com.aviary.android.feather.view;

final class ExpandingDotFirstRunnable implements Runnable {
    private final ExpandingDotProgressBar bar;

    private ExpandingDotFirstRunnable(ExpandingDotProgressBar bar) {
        this.bar = bar;
    }

    public static Runnable create(ExpandingDotProgressBar bar) {
        return new ExpandingDotFirstRunnable(bar);
    }

    @Override
    public void run() {
        bar._lambda$new$0();
    }
}
