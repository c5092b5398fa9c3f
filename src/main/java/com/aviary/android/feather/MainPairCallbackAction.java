/*
 * Rx action that passes each emitted android.util.Pair to onPairEvent on the MainActivityCallbacks
 * bound at creation.
 */
package com.aviary.android.feather;

import android.util.Pair;

import rx.functions.Action1;

final class MainPairCallbackAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainPairCallbackAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainPairCallbackAction(callbacks);
  }

  @Override public void call(Object o) {
    // The cast is to a raw Pair, so the element types are checked only where onPairEvent reads
    // them.
    callbacks.onPairEvent((Pair) o);
  }
}
