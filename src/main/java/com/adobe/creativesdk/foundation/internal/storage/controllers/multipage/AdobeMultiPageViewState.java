/*
 * Names the three ways multiple pages can be displayed: grid, list, pager.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

public enum AdobeMultiPageViewState {
    AdobeMultiPageGridView,
    AdobeMultiPageListView,
    AdobeMultiPageViewPager,
}
