/*
 * Feeds the synced-font list to a RecyclerView and also acts as the PersistentState host that
 * every card's SwipeDeleteController reads and writes. Three pieces of shared state live here.
 * deleteToken is the adapter position whose delete button is expanded, or -1 for none.
 * selectedFontId is the position a controller last marked through setLastUpdated.
 * deleteDialogActive tells whether the confirm dialog is open. Controllers change these through
 * the interface methods, and bindCard reads them back on every bind; saveState and restoreState
 * carry the token and dialog flag across recreation.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class SyncedFontsAdapter extends RecyclerView.Adapter implements PersistentState {

    private ArrayList<Font> fonts;
    /**
     * Receives a card position from SwipeDeleteController.reset and -1 from show, not a font id;
     * -1 lets any enabled card pass SwipeDeleteController.isEnabled.
     */
    public long selectedFontId = -1;
    /**
     * The controller that last expanded its delete button, stored through setCompletionListener;
     * setRetryListener collapses it when another controller starts a gesture.
     */
    private Refreshable dialogListener;
    /**
     * Position of the card whose delete button is expanded, or -1; read and written through
     * getPageCount and setPageCount and saved under DELETE_TOKEN.
     */
    private int deleteToken = -1;
    /**
     * True from the moment the confirm dialog is shown until either of its buttons is pressed, so
     * bindCard can reopen it after recreation.
     */
    private boolean deleteDialogActive = false;
    private Context context;
    private Destroyable cardCallbacks;


    public SyncedFontsAdapter(ArrayList<Font> fonts, Context context, Destroyable cardCallbacks) {
        this.fonts = fonts;
        this.context = context;
        this.cardCallbacks = cardCallbacks;
    }


    @Override
    public int getItemCount() {
        return fonts.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SyncedFontViewHolder fontViewHolder = (SyncedFontViewHolder) viewHolder;
        bindCard(fontViewHolder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return newViewHolder(viewGroup, viewType);
    }

    /**
     * Always true, so bindCard calls setEnabled(true) on every bind, which restores full alpha on
     * a recycled holder that a confirmed delete had dimmed.
     */
    public boolean isDeletable() {
        return true;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The holder's constructor binds the controller to the card first; the touch listener is
     * installed afterwards because it needs the content and delete containers found during that
     * binding.
     */
    public SyncedFontViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds.LayoutIds.typekit_sync_font_card, viewGroup, false);
        SyncedFontViewHolder viewHolder = new SyncedFontViewHolder(view, this, cardCallbacks);

        viewHolder.getSwipeController().installTouchListener();
        return viewHolder;
    }


    @Override
    public void setPageCount(int pageCount) {
        deleteToken = pageCount;
    }

    @Override
    public void setLastUpdated(long itemId) {
        this.selectedFontId = itemId;
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putInt("DELETE_TOKEN", deleteToken);
            outState.putBoolean("DELETE_DIALOG_ACTIVE", deleteDialogActive);
        }

    }

    public void bindCard(SyncedFontViewHolder fontViewHolder, int position) {
        // Clears the position and collapses first, so a recycled holder never keeps the delete
        // button of the card it showed before.
        fontViewHolder.getSwipeController().resetPosition();

        // Example: card 3 was expanded and the activity recreated, so restoreState sets
        // deleteToken to 3; binding position 3 re-registers its controller, re-expands the button
        // and reopens the dialog if it was open.
        if (position == deleteToken) {
            setCompletionListener(fontViewHolder.getSwipeController());
            fontViewHolder.getSwipeController().expandDeleteButton();
            if(deleteDialogActive) {
                fontViewHolder.getSwipeController().showDeleteDialog();
            }
        } else {
            fontViewHolder.getSwipeController().collapseDeleteButton();
        }

        fontViewHolder.getSwipeController().setEnabled(isDeletable());
        // Must follow resetPosition, which set the position to -1.
        fontViewHolder.getSwipeController().setPosition(position);
        fontViewHolder.bindItem(fonts.get(position));

    }

    @Override
    public void setRetryListener(Refreshable listener) {
        // Called with the controller starting a gesture; a different registered controller is
        // collapsed through refresh. The new one is not stored here; setFlags registers it when it
        // expands.
        if ((dialogListener != null) && !dialogListener.equals(listener)) {
            dialogListener.refresh();
        }

    }

    @Override
    public void setLoading(boolean isLoading) {
        deleteDialogActive = isLoading;
    }

    @Override
    public int getPageCount() {
        return deleteToken;
    }

    @Override
    public void setScrollPosition(int lastUpdated) {
        // Called from the dialog's confirm button with the card position; only the Font at that
        // index is deactivated, and the list keeps its size.
        fonts.get(lastUpdated).deactivate();
    }

    public void restoreState(@Nullable Bundle savedState) {
        if (savedState != null) {
            deleteToken = savedState.getInt("DELETE_TOKEN", -1);
            deleteDialogActive = savedState.getBoolean("DELETE_DIALOG_ACTIVE", false);
        }

    }

    @Override
    public void setCompletionListener(Refreshable listener) {
        this.dialogListener = listener;
    }

    @Override
    public long getLastUpdated() {
        return selectedFontId;
    }
}
