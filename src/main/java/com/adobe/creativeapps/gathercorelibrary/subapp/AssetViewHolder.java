/*
 * Wraps a supplied item view in a FixedHeightLayout so each list row holds an AdobeLibraryElement item at a height
 * set from outside, and forwards clicks on that wrapper to an OnItemClickListener. The holder's
 * itemView is the wrapper, while getContentView returns the original view. setItem and setListener
 * may be called in any order, because the click handler reads both fields only when a click
 * happens.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.utils.FixedHeightLayout;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

//this class is an extension of a view holder for asset rendering which holds the information of the asset.
//whenever the asset item is clicked, the listener interface of this class, onItemClick() will be called
public class AssetViewHolder extends RecyclerView.ViewHolder {

    //container which is the parent of the asset item, it contains the view of the asset item.
    private final FixedHeightLayout itemContainer;

    //the view of the asset item, wrapped by the container
    private final View contentView;

    //object containing the asset information
    private AdobeLibraryElement item;

    //listener to be informed when ever an asset is clicked
    private OnItemClickListener listener;
    private View.OnClickListener clickListener;

    public AssetViewHolder(View itemView) {
        // The wrapper, not the given view, goes to the superclass, so RecyclerView measures and
        // recycles the FixedHeightLayout; the given view only becomes its child below.
        super(new FixedHeightLayout(itemView.getContext()));
        contentView = itemView;
        itemContainer = (FixedHeightLayout) this.itemView;
        itemContainer.addView(contentView);
    }

    public void setHeight(int height) {
        itemContainer.setHeight(height);
    }

    public void setListener(OnItemClickListener listener) {
        if (listener == null) {
            clickListener = null;
            this.listener = null;
            itemContainer.setOnClickListener(null);
        } else {
            this.listener = listener;
            // One handler instance is kept and reused across calls; it looks up the listener and
            // the item at click time, so replacing either needs no new handler.
            if (clickListener == null) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssetViewHolder.this.listener.onItemClick(item);
                    }
                };
            }
            itemContainer.setOnClickListener(clickListener);
        }
    }

    //attach the asset item
    public void setItem(AdobeLibraryElement item) {
        this.item = item;
    }

    //get the view of the asset item
    protected View getContentView() {
        return contentView;
    }

    //return the item object
    public AdobeLibraryElement getItem() {
        return item;
    }

    //listener to be implemented by host class
    //to take action when an asset item is clicked
    public interface OnItemClickListener {
        void onItemClick(AdobeLibraryElement item);
    }
}
