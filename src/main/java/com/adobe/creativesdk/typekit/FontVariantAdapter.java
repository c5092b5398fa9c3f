/*
 * Supplies a RecyclerView with one card per font in a family, optionally in a selection mode. The
 * font list is taken from the family once, at construction. setSelection switches the mode, stores
 * the listener and the two sets, and rebinds every card. Each bind then derives a three-state
 * status for its font from those sets and passes it, with the mode and listener, to the holder.
 */
package com.adobe.creativesdk.typekit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Adapter for the font variant preview cards
 */

class FontVariantAdapter extends RecyclerView.Adapter {

    private ArrayList<Font> fonts;
    private final boolean showPreview;
    private boolean inSelectionMode;
    private FontVariantAdapter.VariantListener listener;
    /**
     * These sets are read only while inSelectionMode is true, so they must be non-null whenever
     * setSelection turns that mode on.
     */
    private HashSet<Font> selectedFonts;
    private HashSet<Font> pendingDeleteFonts;
    private Destroyable host;

    public interface VariantListener {
        void onVariantToggled(Font font, boolean downloaded);
    }

    public FontVariantAdapter(FontFamily family, Destroyable host, boolean showPreview) {
        this.fonts = family.getFamilyMembers();
        this.showPreview = showPreview;
        this.host = host;
    }


    public FontVariantViewHolder createVariantHolder(ViewGroup parent, int viewType) {
        View fontCard = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.typekit_font_variant_card, parent, false);
        FontVariantViewHolder holder = new FontVariantViewHolder(fontCard, host, showPreview);

        return holder;
    }

    /**
     * Status is null outside selection mode or when the font is in neither set, false when it is
     * pending delete, and true when it is selected. Pending delete is checked first, so a font in
     * both sets binds as false.
     */
    public void bindVariant(FontVariantViewHolder holder, int position) {
        Font font = fonts.get(position);
        Boolean selectedStatus = null;
        if (inSelectionMode) {
            if (pendingDeleteFonts.contains(font)) {
                AdobeLogger.log(Level.DEBUG, "", "inDel " + font.getPostscriptName());
                selectedStatus = false;
            } else if (selectedFonts.contains(font)) {
                AdobeLogger.log(Level.DEBUG, "", "inSel " + font.getPostscriptName());
                selectedStatus = true;
            }
        }
        holder.bind(fonts.get(position), inSelectionMode, listener, selectedStatus);
    }

    public void setSelection(boolean inSelectionMode, FontVariantAdapter.VariantListener listener, HashSet<Font> selectedFonts, HashSet<Font> pendingDeleteFonts) {
        this.inSelectionMode = inSelectionMode;
        this.listener = listener;
        this.selectedFonts = selectedFonts;
        this.pendingDeleteFonts = pendingDeleteFonts;
        // Every card is rebound because the mode or either set may change any card's status.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVariant((FontVariantViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createVariantHolder(parent, viewType);
    }
}
