/*
 * Wraps the bar's _lambda$new$1() in a Runnable, bound to the bar passed to create; running it
 * just calls that method.
 */
package com.aviary.android.feather.view;

final class ExpandingDotSecondRunnable implements Runnable {
    private final ExpandingDotProgressBar bar;

    private ExpandingDotSecondRunnable(ExpandingDotProgressBar bar) {
        this.bar = bar;
    }

    public static Runnable create(ExpandingDotProgressBar bar) {
        return new ExpandingDotSecondRunnable(bar);
    }

    @Override
    public void run() {
        bar._lambda$new$1();
    }
}
