/*
 * Rx action that forwards each emitted Boolean to onSecondBooleanEvent on the captured
 * MainActivityCallbacks, separate from the other Boolean handlers.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class MainSecondBooleanAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainSecondBooleanAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainSecondBooleanAction(callbacks);
  }

  @Override public void call(Object o) {
    // A non-Boolean emission fails the cast with ClassCastException.
    callbacks.onSecondBooleanEvent((Boolean) o);
  }
}
