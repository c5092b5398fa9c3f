/*
 * Binds a ShareActivity.AccountRefresh owner and a billing service when created. Each emitted item is cast to
 * Long and passed with that service to the owner's handleBillingLong; an item of another type
 * throws ClassCastException.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class ShareBillingLongAction implements Action1 {
  private final ShareActivity.AccountRefresh owner;
  private final AdobeImageBillingService billingService;

  private ShareBillingLongAction(ShareActivity.AccountRefresh owner, AdobeImageBillingService billingService) {
    this.owner = owner;
    this.billingService = billingService;
  }

  public static Action1 create(ShareActivity.AccountRefresh owner, AdobeImageBillingService billingService) {
    return new ShareBillingLongAction(owner, billingService);
  }

  @Override
  public void call(java.lang.Object o) {
    owner.handleBillingLong(billingService, (Long) o);
  }
}
