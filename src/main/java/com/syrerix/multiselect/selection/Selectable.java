package com.syrerix.multiselect.selection;

/**
 * An interface that defines 'select-able' behavior. ViewHolders implementing this interface
 * can be tracked by a {@link SelectionTracker}.
 */
public interface Selectable {

    /**
     * Sets the selected state of the view holder's item view. Implementations of this method should
     * call setSelected on the item view (or one of it's descendent views). Implementors can also
     * apply additional styling changes when the view is selected/not selected.
     * @param selected true if the View should become selected; false if it is not selected.
     */
    void setSelected(boolean selected);

    /**
     * Sets the activated state of the view holder's item view. Implementations of this method
     * should call setActivated on the item view (or one of it's descendent views). Implementors can
     * also apply additional styling changes when the view is activated/not activated.
     *
     * @param activated true if the View should become activated; false if it is not activated.
     */
    void setActivated(boolean activated);

    /**
     * Returns the item's current position
     */
    int getAdapterPosition();

    /**
     * Returns the stable id associated with the item. See
     * {@link android.support.v7.widget.RecyclerView.Adapter#setHasStableIds(boolean)} for
     * more details.
     */
    long getItemId();
}
