/*
 * Rx action that hands each emitted billing service to MainActivity.onBillingServiceReady on the
 * activity bound at creation.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

import rx.functions.Action1;

final class MainBillingAction implements Action1 {

  private final MainActivity activity;

  private MainBillingAction(MainActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(MainActivity activity) {
    return new MainBillingAction(activity);
  }

  @Override public void call(Object o) {
    // Emissions of any other type fail the AdobeImageBillingService cast.
    activity.onBillingServiceReady((AdobeImageBillingService) o);
  }
}
