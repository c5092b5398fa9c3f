/*
 * Callback handed to bindBillingManager: each value is cast to AdobeImageBillingService and passed
 * to onBillingServiceReady, which starts setup and subscribes to status changes.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;

final class BillingServiceListener implements Action1 {

    private final ToolbarActivity activity;

    private BillingServiceListener ( ToolbarActivity activity ) {
        this.activity = activity;
    }

    public static Action1 create(ToolbarActivity activity) {
        return new BillingServiceListener(activity);
    }

    @Override
    public void call(java.lang.Object value) {
        activity.onBillingServiceReady((AdobeImageBillingService)value);
    }
}
