/*
 * Supplies a RecyclerView with one font family card per entry of a list shared with the caller.
 * Each RecyclerView callback forwards to a typed helper. Creation inflates a card and wires a
 * click on its preview that posts a CallbackHolder to the default EventBus. Binding hands the
 * family at that position to the holder. Recycling cancels the holder's pending preview load and
 * clears its binding.
 */
package com.adobe.creativesdk.typekit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Adapter for font Family preview cards
 */

class FontFamilyAdapter extends RecyclerView.Adapter {

    private ArrayList<FontFamily> families;
    Destroyable host;

    /**
     * Keeps the caller's list itself rather than a copy, so the item count and binding follow
     * later changes to that list.
     */
    public FontFamilyAdapter(ArrayList<FontFamily> families, Destroyable host) {
        this.families = families;
        this.host = host;
    }

    public FontFamilyViewHolder createFamilyHolder(ViewGroup parent, int viewType) {
        View fontCard = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.typekit_font_family_card, parent, false);
        final FontFamilyViewHolder holder = new FontFamilyViewHolder(fontCard, host);
        holder.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The family is read at click time, so the event carries whatever family the
                // holder shows now; between recycling and the next bind that value is null.
                EventBus.getDefault().post(
                        new CallbackHolder(holder.getCurrentFamily()));
            }
        });
        return holder;
    }

    public void recycleHolder(FontFamilyViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancelling drops the old preview task and clears the bound family, so late callbacks for
        // it are ignored instead of drawing on a reused card.
        holder.cancelPendingLoad();
    }

    public void bindFamily(FontFamilyViewHolder holder, int position) {
        holder.bindFamily(families.get(position));
    }


    @Override
    public int getItemCount() {
        return families.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFamily((FontFamilyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createFamilyHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((FontFamilyViewHolder) holder);
    }
}
