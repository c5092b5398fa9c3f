/*
 * Error action that routes each Throwable from a billing subscription to
 * TopStoreActivity.onBillingError.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class TopStoreErrorAction implements Action1 {

  private final TopStoreActivity activity;

  private TopStoreErrorAction(TopStoreActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(TopStoreActivity activity) {
    return new TopStoreErrorAction(activity);
  }

  @Override public void call(Object o) {
    // Objects that are not Throwables fail the cast.
    activity.onBillingError((Throwable) o);
  }
}
