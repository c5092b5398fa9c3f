/*
 * Implements BottomBehavior.b by forwarding both booleans received by a, in the same order, to
 * MainActivity.onBottomScroll.
 */
package com.aviary.android.feather;

import it.sephiroth.android.library.bottomnavigation.BottomBehavior;

final class MainBottomScrollListener implements BottomBehavior.b {

  private final MainActivity activity;

  private MainBottomScrollListener(MainActivity activity) {
    this.activity = activity;
  }

  public static BottomBehavior.b create(MainActivity activity) {
    return new MainBottomScrollListener(activity);
  }

  /**
   * old is passed first and state second, matching the order onBottomScroll receives them.
   */
  @Override public void a(boolean old, boolean state) {
    activity.onBottomScroll(old, state);
  }
}
