/*
 * On a long press, looks up the result at the pressed position and shows its title in a short
 * toast.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.internal.twowayview.ItemClickSupport;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;

/** A long press on a result shows its title. */
class ResultItemLongClickListener implements ItemClickSupport.OnItemLongClickListener {

    private final SearchResultsActivity activity;

    ResultItemLongClickListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        AdobeStockAsset asset = activity.getAssetAt(position);
        // With no asset at that position, returns false so the long press is not consumed and
        // other handling can still run.
        if (asset == null) {
            return false;
        }
        Toast.makeText(activity, asset.getTitle(), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so it is not also treated as a click.
        return true;
    }
}
