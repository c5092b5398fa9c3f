/*
 * Rx action that delivers each emitted ProfileRequestEvent to onProfileRequestEvent on the
 * MainActivityCallbacks bound at creation.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.rx.events.ProfileRequestEvent;

import rx.functions.Action1;

final class MainAccountEventAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainAccountEventAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainAccountEventAction(callbacks);
  }

  @Override public void call(Object o) {
    // Any other emission type fails the cast with ClassCastException before the callback is
    // reached.
    callbacks.onProfileRequestEvent((ProfileRequestEvent) o);
  }
}
