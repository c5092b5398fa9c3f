/*
 * Stateless error action shared as one instance. Each Throwable is passed to
 * TopStoreDetailActivity.onBillingError.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class TopStoreDetailErrorAction implements Action1 {

  private TopStoreDetailErrorAction() {
  }

  public static Action1 getInstance() {
    return instance;
  }

  @Override public void call(Object o) {
    TopStoreDetailActivity.onBillingError((Throwable) o);
  }

  /**
   * Built during class initialization, so every getInstance call returns this object.
   */
  private static final TopStoreDetailErrorAction instance = new TopStoreDetailErrorAction();
}
