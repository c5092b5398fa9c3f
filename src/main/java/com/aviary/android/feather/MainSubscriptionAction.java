/*
 * Rx action that binds three ints at creation. On each emission it calls
 * MainActivity.onSubscriptionEvent with those ints followed by the emitted Long.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class MainSubscriptionAction implements Action1 {

  private final MainActivity activity;

  /**
   * The three ints are fixed per instance and reused unchanged for every emission.
   */
  private final int first;

  private final int second;

  private final int third;

  private MainSubscriptionAction(MainActivity activity, int first, int second, int third) {
    this.activity = activity;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public static Action1 create(MainActivity activity, int first, int second, int third) {
    return new MainSubscriptionAction(activity, first, second, third);
  }

  @Override
  public void call(Object value) {
    // Arguments keep their creation order, for example create(a, 1, 2, 3) with emission 5L gives
    // onSubscriptionEvent(1, 2, 3, 5L).
    activity.onSubscriptionEvent(first, second, third, (Long) value);
  }
}
