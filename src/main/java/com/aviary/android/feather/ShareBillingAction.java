/*
 * Casts each emitted item to AdobeImageBillingService and hands it to
 * ShareActivity.handleBillingService; items of another type throw ClassCastException.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class ShareBillingAction implements Action1 {
  private final ShareActivity activity;

  private ShareBillingAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareBillingAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleBillingService((AdobeImageBillingService) o);
  }
}
