/*
 * Base of the app's screens: an rxlifecycle activity that owns the analytics tracker.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.internal.tracking.AdobeImageAnalyticsTracker;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Both getters return the same tracker object for a given activity instance.
 */
public abstract class TrackingActivity extends RxAppCompatActivity implements AnalyticsTrackerProvider {
    /**
     * Stays null until a getter first runs; it is not set in onCreate.
     */
    private AdobeImageAnalyticsTracker tracker;

    public AdobeImageAnalyticsTracker getTracker() {
        if (null == tracker) {
            // Looked up once and kept, so later calls skip the lookup.
            tracker = AdobeImageAnalyticsTracker.getInstance(this);
        }
        return tracker;
    }

    @Override
    public AdobeImageAnalyticsTracker getAnalyticsTracker() {
        return getTracker();
    }
}
