/*
 * Base view holder tied to a SelectionTracker. Whenever RebindReportingHolder calls onRebind, the
 * holder registers itself with the tracker at its current position and id, and the tracker then
 * reapplies the selected and activated state.
 */
package com.syrerix.multiselect.selection;

import android.support.v7.widget.RebindReportingHolder;
import android.view.View;

/**
 * An abstract baseclass for implementing holders with selection state.
 * This class helps automatically restore holder selection state
 * when holders are rebound and recycled.
 *
 * {@link RebindReportingHolder} for
 * a mechanism to callback into the {@link SelectionTracker} at the desired
 * time.
 */
public abstract class SelectionHolder
        extends RebindReportingHolder implements Selectable {

    private final SelectionTracker tracker;

    public SelectionHolder(View itemView, SelectionTracker tracker) {
        super(itemView);
        this.tracker = tracker;
    }

    @Override
    protected void onRebind() {
        tracker.restoreHolder(SelectionHolder.this, getAdapterPosition(), getItemId());
    }

}
