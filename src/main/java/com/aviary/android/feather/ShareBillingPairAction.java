/*
 * Binds an activity and a billing service when created, then passes both to handleBillingPair with
 * each emitted item. Each item is cast to android.util.Pair, so any other type throws
 * ClassCastException.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class ShareBillingPairAction implements Action1 {
  private final ShareActivity activity;
  private final AdobeImageBillingService service;

  private ShareBillingPairAction(ShareActivity activity, AdobeImageBillingService service) {
    this.activity = activity;
    this.service = service;
  }

  public static Action1 create(ShareActivity activity, AdobeImageBillingService service) {
    return new ShareBillingPairAction(activity, service);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleBillingPair(service, (android.util.Pair) o);
  }
}
