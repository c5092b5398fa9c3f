/*
 * Maps adapter positions to weakly held Selectable holders, so SelectionTracker can reach the view
 * showing a position without keeping that holder alive. Entries are checked when they are looked
 * up: an entry is removed if its holder has been collected or now reports a different adapter
 * position.
 */
package com.syrerix.multiselect.selection;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A collection of {@link Selectable} ViewHolders. This class
 * let's you keep track of decorated ViewHolders so that they can update
 * their state when e.g. the selection state changes.
 *
 * <p>ViewHolders are tracked through WeakReferences; entries whose holder was
 * released or now sits at another position are dropped on lookup.</p>
 */
class HolderRegistry {

    /**
     * A map of the registered ViewHolders, indexed
     * by their adapter position.
     */
    private SparseArray<WeakReference<Selectable>> holders = new SparseArray<>();

    /**
     * Retrieve the ViewHolder registered to a given adapter position.
     *
     * @return ViewHolder at the provided position, or null if not found.
     */
    public Selectable getHolder(int adapterPosition) {
        WeakReference<Selectable> ref = holders.get(adapterPosition);
        if (ref == null) {
            return null;
        }

        Selectable holder = ref.get();
        // A holder recycled to another item counts as stale: one registered at 3 but now at 7
        // makes a lookup for 3 drop the entry and return null.
        if (holder == null || holder.getAdapterPosition() != adapterPosition) {
            holders.remove(adapterPosition);
            holder = null;
        }
        return holder;
    }

    /**
     * Associates a VieHolder with an adapter position.
     */
    public void putHolder(Selectable holder, int adapterPosition) {
        // A later registration at the same position replaces the earlier one.
        holders.put(adapterPosition, new WeakReference<>(holder));
    }

    /**
     * @return a list of tracked ViewHolders.
     */
    public List<Selectable> getAllHolders() {
        List<Selectable> trackedHolders = new ArrayList<>();
        for (int i = holders.size() - 1; i >= 0; i--) {
            Selectable holder = getHolder(holders.keyAt(i));
            if (holder != null) {
                trackedHolders.add(0, holder);
            }
        }
        return trackedHolders;
    }
}
