/*
 * Casts each emitted item to AdobeImageBillingService and passes it, with the bound activity, to a
 * static ShareActivity method; other types throw.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class ShareBillingStoreAction implements Action1 {
  private final ShareActivity activity;

  private ShareBillingStoreAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareBillingStoreAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.registerDevice((AdobeImageBillingService) o);
  }
}
