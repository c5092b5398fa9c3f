/*
 * Rx action for Void emissions that calls onVoidCallback on the MainActivityCallbacks captured at
 * creation.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class MainVoidCallbackAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainVoidCallbackAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainVoidCallbackAction(callbacks);
  }

  @Override public void call(Object o) {
    // Void cannot be instantiated, so the argument reaching onVoidCallback can only be null.
    callbacks.onVoidCallback((Void) o);
  }
}
