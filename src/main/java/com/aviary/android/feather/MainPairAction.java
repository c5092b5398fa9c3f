/*
 * Rx action that passes each emitted android.util.Pair to MainActivity.onPairResult.
 */
package com.aviary.android.feather;

import android.util.Pair;

import rx.functions.Action1;

final class MainPairAction implements Action1 {

  private final MainActivity activity;

  private MainPairAction(MainActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(MainActivity activity) {
    return new MainPairAction(activity);
  }

  @Override public void call(Object o) {
    // The Pair is raw, so its element types are checked only where onPairResult uses them.
    activity.onPairResult((Pair) o);
  }
}
