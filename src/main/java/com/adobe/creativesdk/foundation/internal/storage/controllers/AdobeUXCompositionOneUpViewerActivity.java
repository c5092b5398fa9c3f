/*
 * Sets the viewer title for a package of composition-style pages and hides the details view. The
 * collection's own title is used when it has one. Otherwise a generic singular label is chosen
 * from the runtime type of the item at currentIndex.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.view.View;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSMixPage;
import com.adobe.creativesdk.foundation.internal.utils.ResourceUtils;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

public class AdobeUXCompositionOneUpViewerActivity extends AdobeUXMobilePackageItemOneUpViewerActivity
{
    @Override
    protected void updateTitle()
    {
        detailsView.setVisibility(View.GONE);

        String title = packageItems.getCollection().getTitle();
        if (title != null)
        {
            showTitle(title);
        }
        else
        {
            AdobeAssetFile singleAsset = packageItems.getItemAt(currentIndex);

            // The line-or-draw label is the default and is replaced only when the current item is
            // a composition page or a PSMix page, so any other item type keeps the default label.
            String singleCollection = ResourceUtils.getString(R.string.adobe_csdk_lineordrawcollection_singular);

            if (singleAsset instanceof AdobeAssetCompPage)
            {
                singleCollection = ResourceUtils.getString(R.string.adobe_csdk_composition_collection_singular);
            }
            else if (singleAsset instanceof AdobeAssetPSMixPage)
            {
                singleCollection = ResourceUtils.getString(R.string.adobe_csdk_psmix_collection_singular);
            }

            showTitle(singleCollection);
        }
    }
}
