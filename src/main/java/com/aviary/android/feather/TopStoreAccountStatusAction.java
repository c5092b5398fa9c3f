/*
 * Rx action that takes each emitted account status and passes it, together with the captured
 * activity, to TopStoreAccountActivity.onUserStatusChanged.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;

import rx.functions.Action1;

final class TopStoreAccountStatusAction implements Action1 {

  private final TopStoreAccountActivity activity;

  private TopStoreAccountStatusAction(TopStoreAccountActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(TopStoreAccountActivity activity) {
    return new TopStoreAccountStatusAction(activity);
  }

  @Override public void call(Object o) {
    // Each emission must be an AdobeAccountUserStatus. Any other type throws ClassCastException
    // inside the subscriber.
    activity.onUserStatusChanged((AdobeAccountUserStatus) o);
  }
}
