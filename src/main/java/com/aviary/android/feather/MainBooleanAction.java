/*
 * Rx action that forwards each emitted Boolean to onBooleanEvent on the MainActivityCallbacks
 * captured at creation.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class MainBooleanAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainBooleanAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainBooleanAction(callbacks);
  }

  @Override public void call(Object o) {
    // A non-Boolean emission throws ClassCastException here. A null emission is passed through as
    // null.
    callbacks.onBooleanEvent((Boolean) o);
  }
}
