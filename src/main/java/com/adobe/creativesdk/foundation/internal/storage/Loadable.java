/*
 * Operations for work that can be started, cancelled and checked for progress and completion.
 */
package com.adobe.creativesdk.foundation.internal.storage;

public interface Loadable {
    public void start();

    public void cancel();

    public int getProgress();

    public boolean isComplete();

}
