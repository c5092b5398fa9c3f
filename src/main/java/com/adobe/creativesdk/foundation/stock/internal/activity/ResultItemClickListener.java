package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativesdk.foundation.internal.twowayview.ItemClickSupport;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;

/**
 * A tap on a result picks it: the asset goes in the extra ASSET of a result under the pick's
 * request code 54321, which the results screen hands on to its caller.
 */
class ResultItemClickListener implements ItemClickSupport.OnItemClickListener {

    static final String EXTRA_ASSET = "ASSET";

    private final SearchResultsActivity activity;

    ResultItemClickListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        AdobeStockAsset asset = activity.getAssetAt(position);
        if (asset == null) {
            return;
        }
        activity.lastClickedPosition = position;
        Intent data = new Intent();
        data.putExtra(EXTRA_ASSET, asset);
        activity.onActivityResult(54321, Activity.RESULT_OK, data);
    }
}
