/*
 * Gives callers access to an AdobeImageAnalyticsTracker without knowing which class supplies it.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary.internal.tracking.AdobeImageAnalyticsTracker;

public interface AnalyticsTrackerProvider {
	AdobeImageAnalyticsTracker getAnalyticsTracker();
}
