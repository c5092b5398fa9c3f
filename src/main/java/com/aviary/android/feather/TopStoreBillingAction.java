/*
 * Rx action that hands each emitted billing service to TopStoreActivity.onBillingServiceReady. The
 * activity is bound once at creation.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class TopStoreBillingAction implements Action1 {

  private final TopStoreActivity activity;

  private TopStoreBillingAction(TopStoreActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(TopStoreActivity activity) {
    return new TopStoreBillingAction(activity);
  }

  @Override public void call(Object o) {
    // The emission is cast to AdobeImageBillingService, so any other type throws
    // ClassCastException here.
    activity.onBillingServiceReady((AdobeImageBillingService) o);
  }
}
