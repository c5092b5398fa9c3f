/*
 * Keeps multi-select state for a list: a map from adapter position to item id, an active flag, and
 * a registry of bound Selectable holders. Changes made through setItemSelected, toggleItem,
 * setActive or clearSelection push the new selected and activated flags to the affected holders,
 * and setItemSelected and setActive also report to the optional listener. Holders register through
 * restoreHolder each time they are bound, so that a later change can reach the view that is
 * currently showing a position. Selection is keyed by position; the id is stored and forwarded to
 * the listener but is not used to look an item up.
 */
package com.syrerix.multiselect.selection;

import android.support.v4.util.SparseArrayCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class the manages item selection state.
 */
public class SelectionTracker {

    /**
     * A sparse array containing item ids, indexed by adapter position.
     */
    private SparseArrayCompat<Long> selectedIds = new SparseArrayCompat<>();

    /**
     * Whether selection mode is active.
     */
    private boolean active = false;

    /**
     * Adapter position -> ViewHolder.
     */
    private HolderRegistry holders = new HolderRegistry();

    /**
     * Held weakly so the tracker does not keep the listener alive; a listener that has been
     * collected is skipped at notification time, and null means none is set.
     */
    private WeakReference<SelectionListener> listener;

    /**
     * A listener can be attached to monitor when the selection state of
     * items change. At most one listener may be attached at a time.
     */
    public interface SelectionListener {

        /**
         * Called when a single item is selected or deselected.
         *
         * @param tracker the {@link SelectionTracker}.
         * @param position the adapter position of the item.
         * @param id the item id.
         * @param selected true if the item was selected, false otherwise.
         * @param selectedCount the total number of selected items
         */
        void onItemSelectionChanged(
                SelectionTracker tracker,
                int position,
                long id,
                boolean selected,
                int selectedCount);

        /**
         * Called when selection mode becomes active or inactive.
         *
         * @param tracker the {@link SelectionTracker}.
         * @param active true if selection mode is now active, false otherwise.
         */
        void onSelectionModeChanged(
                SelectionTracker tracker, boolean active);
    }

    /**
     * Attaches a listener to be notified of changes to item selection state.
     * Weakly referenced.
     */
    public void setListener(SelectionListener listener) {

        // A non-null listener gets a new reference on each call, so the newest call replaces any
        // earlier listener; passing null detaches it.
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        } else {
            this.listener = null;
        }
    }

    /**
     * @return true if the selection mode is active, false otherwise.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Activate or deactive selection mode.
     */
    public void setActive(boolean active) {
        // Holders are refreshed and the listener notified only when the mode really changes, so
        // repeated calls with the same value do nothing.
        if (this.active != active) {
            this.active = active;
            refreshHolders();

            if (listener != null) {
                SelectionListener l = listener.get();
                if (l != null) {
                    l.onSelectionModeChanged(this, active);
                }
            }
        }
    }

    /**
     * Sets the selection state of a item that is represented by the provided
     * {@link Selectable} {@link Selectable}.
     *
     * @param selected true to select the item; false to clear the selection.
     */
    public void setHolderSelected(Selectable holder, boolean selected) {
        // Position and id are read from the holder at call time, so the holder must currently be
        // bound to an adapter position.
        setItemSelected(
                holder.getAdapterPosition(), 
                holder.getItemId(), 
                selected);
    }

    /**
     * Sets the selection state of an item.
     *
     * @param position the adapter position of the item to select or deselect.
     * @param id the stable is of the item to select or deselect.
     * @param selected true to select the item; false to clear the selection.
     */
    public void setItemSelected(int position, long id, boolean selected) {
        if (selected) {
            // Selecting a position that is already selected only overwrites its id, so the count
            // does not grow.
            selectedIds.put(position, id);
        } else {
            // Removing a position that was not selected changes nothing, but the holder update and
            // the listener call below still run.
            selectedIds.remove(position);
        }

        // Only the holder registered at this position is updated; if none is registered, or it has
        // moved or been collected, getHolder returns null and updateHolder skips it.
        updateHolder(holders.getHolder(position));

        if (listener != null) {
            SelectionListener l = listener.get();
            if (l != null) {
                // The count is read after the map change, so the first selection reports
                // selectedCount 1.
                l.onItemSelectionChanged(
                        this, position, id, selected, getSelectedCount());
            }
        }
    }

    /**
     * Returns true of the item is selected.
     *
     * @param position the adapter position of the item.
     * @param id the stable item id.
     * @return true if selected, false otherwise.
     */
    public boolean isItemSelected(int position, long id) {
        // The lookup uses the position only; the id takes no part in it.
        return selectedIds.get(position) != null;
    }

    /**
     * @return the number of selected items
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Clear the selection.
     */
    public void clearSelection() {
        selectedIds.clear();
        // Re-applies state to every registered holder, so all activated flags turn off while the
        // mode stays as it was.
        refreshHolders();
    }

    /**
     * @return a list of the positions of the selected items.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        // SparseArrayCompat keeps its keys sorted, so positions come out ascending: selecting 5
        // and then 2 yields [2, 5].
        for (int i = 0; i < selectedIds.size(); i++) {
            positions.add(selectedIds.keyAt(i));
        }
        return positions;
    }

    /**
     * Registers a {@link Selectable} RecyclerView.ViewHolder
     * with the tracker. Use this to restore the state of ViewHolders when
     * rebound by the RecyclerView.
     *
     * @param holder the holder that wants to be restored.
     * @param position the adapter position of the item.
     * @param id the stable item id.
     */
    public void restoreHolder(Selectable holder, int position, long id) {
        // Replaces any holder registered at this position, then applies the current mode and
        // selection so that a recycled view drops the previous item's state.
        holders.putHolder(holder, position);
        updateHolder(holder);
    }

    /**
     * @param holder - a RecyclerView.ViewHolder to toggle selection state of. The ViewHolder
     * must have implemented
     * {@link Selectable}.
     *
     * @return true if selection state was toggled, which will be the case if selection mode is
     * active.
     */
    public boolean toggleHolder(Selectable holder) {
        return toggleItem(holder.getAdapterPosition(), holder.getItemId());
    }

    /**
     * Togle the selection state of an item.
     *
     * @param position position of the item whose state should be toggled.
     * @param id the stable item id.
     *
     * @return true if selection state was toggled, which will be the case if selection mode is
     * active.
     */
    public boolean toggleItem(int position, long id) {
        // Outside selection mode nothing changes and no listener is called; the false result tells
        // the caller the toggle did not happen.
        if (!active) {
            return false;
        }

        // The new state is the opposite of the current map entry, so a position not yet selected
        // becomes selected and is reported with selected=true.
        setItemSelected(position, id, !isItemSelected(position, id));
        return true;
    }

    /**
     * Update the selectable state of all attached holders.
     */
    public void refreshHolders() {
        for (Selectable holder: holders.getAllHolders()) {
            updateHolder(holder);
        }
    }

    /**
     * Updates holder's selected and activated state based on item selection state & selection
     * mode being active.
     */
    private void updateHolder(Selectable holder) {
        if (holder == null) {
            return;
        }

        // The selected flag shows the mode as a whole and the activated flag shows this item, so
        // in active mode every holder is selected but only the chosen ones are activated.
        holder.setSelected(active);
        // Uses the holder's current adapter position, not the position it was registered under.
        holder.setActivated(selectedIds.get(holder.getAdapterPosition()) != null);
    }
}
