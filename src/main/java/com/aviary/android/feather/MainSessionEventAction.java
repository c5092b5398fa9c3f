/*
 * Rx action that delivers each emitted DialogEvent to onDialogEvent on the MainActivityCallbacks
 * captured at creation.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.rx.events.DialogEvent;

import rx.functions.Action1;

final class MainSessionEventAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainSessionEventAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainSessionEventAction(callbacks);
  }

  @Override public void call(Object o) {
    // An emission that is not a DialogEvent fails this cast with ClassCastException, inside the
    // subscriber.
    callbacks.onDialogEvent((DialogEvent) o);
  }
}
