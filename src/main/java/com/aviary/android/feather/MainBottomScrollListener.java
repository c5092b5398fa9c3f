/*
 * Implements BottomBehavior.OnExpandStatusChangeListener by forwarding both booleans received by
 * onExpandStatusChanged, in the same order, to MainActivity.onBottomScroll.
 */
package com.aviary.android.feather;

import it.sephiroth.android.library.bottomnavigation.BottomBehavior;

final class MainBottomScrollListener implements BottomBehavior.OnExpandStatusChangeListener {

  private final MainActivity activity;

  private MainBottomScrollListener(MainActivity activity) {
    this.activity = activity;
  }

  public static BottomBehavior.OnExpandStatusChangeListener create(MainActivity activity) {
    return new MainBottomScrollListener(activity);
  }

  /**
   * old is passed first and state second, matching the order onBottomScroll receives them.
   */
  @Override public void onExpandStatusChanged(boolean old, boolean state) {
    activity.onBottomScroll(old, state);
  }
}
