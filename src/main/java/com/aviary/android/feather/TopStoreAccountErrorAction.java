/*
 * Error action for an Rx subscription: each Throwable that reaches it is handed to the captured
 * activity's onError.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class TopStoreAccountErrorAction implements Action1 {

  private final TopStoreAccountActivity activity;

  private TopStoreAccountErrorAction(TopStoreAccountActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(TopStoreAccountActivity activity) {
    return new TopStoreAccountErrorAction(activity);
  }

  @Override public void call(Object o) {
    // Objects that are not Throwables fail the cast with ClassCastException.
    activity.onError((Throwable) o);
  }
}
