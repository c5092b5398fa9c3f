/*
 * Rx action that passes each emitted StreamsUtils.SharedStreamRequest to onSharedStreamRequest on
 * the captured MainActivityCallbacks.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary_streams.StreamsUtils;

import rx.functions.Action1;

final class MainSharedStreamAction implements Action1 {

  private final MainActivity.MainActivityCallbacks callbacks;

  private MainSharedStreamAction(MainActivity.MainActivityCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static Action1 create(MainActivity.MainActivityCallbacks callbacks) {
    return new MainSharedStreamAction(callbacks);
  }

  @Override public void call(Object o) {
    // The emission must be a SharedStreamRequest. Any other type throws ClassCastException before
    // the callback runs.
    callbacks.onSharedStreamRequest((StreamsUtils.SharedStreamRequest) o);
  }
}
