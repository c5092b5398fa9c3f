/*
 * Rx action that forwards each emitted Boolean to onThirdBooleanEvent on the captured
 * MainActivityCallbacks, separate from the first and second Boolean handlers.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class MainThirdBooleanAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainThirdBooleanAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainThirdBooleanAction(callbacks);
  }

  @Override public void call(Object o) {
    // A non-Boolean emission throws ClassCastException here.
    callbacks.onThirdBooleanEvent((Boolean) o);
  }
}
