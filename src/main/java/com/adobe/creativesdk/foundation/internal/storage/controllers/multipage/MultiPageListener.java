package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

/** What the grid and list of a file's pages tell the controller that switches between the views. */
public interface MultiPageListener {
    void setViewState(AdobeMultiPageViewState viewState);

    /** A page was picked: it opens in the pager. */
    void onPageSelected(int position);

    /** The grid's page-count bar was tapped. */
    void onGridSectionClicked();

    /** The list's page-count bar was tapped. */
    void onListSectionClicked();

    /** A page was shown while offline. */
    void onOfflineContentShown();
}
