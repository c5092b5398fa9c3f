/*
 * Casts each emitted item to AdobeAccountUserStatus and passes it to
 * ShareActivity.handleUserStatus; an item of another type throws ClassCastException.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;

import rx.functions.Action1;

final class ShareUserStatusAction implements Action1 {
  private final ShareActivity activity;

  private ShareUserStatusAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareUserStatusAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleUserStatus((AdobeAccountUserStatus) o);
  }
}
