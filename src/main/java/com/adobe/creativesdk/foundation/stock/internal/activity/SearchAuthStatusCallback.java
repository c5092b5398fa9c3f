/*
 * Reacts to auth status changes on the results screen. Only the logged-in and logged-out statuses
 * do anything, and the exception argument is never read.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;

/** A sign-in or sign-out redraws the results screen's menu and the licence marks of its results. */
class SearchAuthStatusCallback implements AdobeAuthSessionHelper.StatusCallback {

    private final SearchResultsActivity activity;

    SearchAuthStatusCallback(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(AdobeAuthSessionHelper.AdobeAuthStatus status, AdobeAuthException exception) {
        if (status == AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn
                || status == AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedOut) {
            // Rebuilds the options menu on either status.
            activity.supportInvalidateOptionsMenu();
            // The grid may not exist yet when this callback fires, so the search is refreshed only
            // once resultsRecyclerView has been set.
            if (activity.resultsRecyclerView != null) {
                activity.refreshSearch();
            }
        }
    }
}
