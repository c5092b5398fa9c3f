/*
 * Rx action that forwards each emitted Long to MainActivity.onLongResult.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class MainLongAction implements Action1 {

  private final MainActivity activity;

  private MainLongAction(MainActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(MainActivity activity) {
    return new MainLongAction(activity);
  }

  @Override public void call(Object o) {
    // An emission that is not a Long throws ClassCastException here.
    activity.onLongResult((Long) o);
  }
}
