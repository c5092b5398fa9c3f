/*
 * Rx action for the store detail screen. Each emitted billing service goes to
 * TopStoreDetailActivity.onBillingServiceReady on the activity bound at creation.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class TopStoreDetailBillingAction implements Action1 {

  private final TopStoreDetailActivity activity;

  private TopStoreDetailBillingAction(TopStoreDetailActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(TopStoreDetailActivity activity) {
    return new TopStoreDetailBillingAction(activity);
  }

  @Override public void call(Object o) {
    // The emission must be an AdobeImageBillingService. Any other type throws ClassCastException
    // inside the subscriber.
    activity.onBillingServiceReady((AdobeImageBillingService) o);
  }
}
