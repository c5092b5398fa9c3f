/*
 * Callbacks an asset browser receives as its content loads, is re-sorted, refreshed, reloaded or
 * cleared, and when a load errors, succeeds, is cancelled or turns out empty.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetBrowserCommonTypes;
import com.adobe.creativesdk.foundation.internal.storage.model.util.IdSet;
import com.adobe.creativesdk.foundation.internal.storage.model.util.IntPair;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;

import java.util.ArrayList;

public interface AssetBrowserListener {

    void onStart();

    /**
     * Passes the section count with an IdSet of deletions and a list of IntPair values for the
     * affected sections.
     */
    void onSectionsLoaded(int count, IdSet deletions, ArrayList<IntPair> affectedSections);

    void onSortChanged(AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortType sortType,
                       AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortState sortState);

    void onError(AdobeAssetException e);

    void onSuccess();

    void onCancel();

    void onEmpty();

    void onLoaded();

    void onRefresh();

    void onReload();

    void onClear();
}
