/*
 * Rx action for Void emissions: each emission goes to onVoidEvent on the captured
 * MainActivityCallbacks.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class MainVoidAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainVoidAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainVoidAction(callbacks);
  }

  @Override public void call(Object o) {
    // Void has no instances, so the value passed on can only be null.
    callbacks.onVoidEvent((Void) o);
  }
}
