/*
 * Lays out a three-row RecyclerView whose holders are built with a SelectionTracker, then checks
 * that toggling a row is refused until the tracker is active. After activation, the test expects
 * the toggled row to be activated, the other bound rows to be marked selected, and its position to
 * be reported. Clearing the selection should undo the activation.
 */
package com.syrerix.multiselect.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectionTrackerTest {

    /**
     * Passes the tracker's selected and activated states straight onto the item view, so the test
     * can read them back from the view's own flags.
     */
    static class ItemHolder extends SelectionHolder {
        ItemHolder(View view, SelectionTracker tracker) {
            super(view, tracker);
        }

        @Override
        public void setSelected(boolean selected) {
            itemView.setSelected(selected);
        }

        @Override
        public void setActivated(boolean activated) {
            itemView.setActivated(activated);
        }
    }

    @Test
    public void togglingInSelectionModeMarksTheBoundViews() {
        final SelectionTracker tracker = new SelectionTracker();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Three rows of 20 px fit in the 100 px list, so every row is laid out and each
                // adapter position has a holder.
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
                return new ItemHolder(view, tracker);
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {}

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // The list has no window, so it is measured and laid out by hand; without this no holders
        // would exist and the lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);
        ItemHolder second = (ItemHolder) list.findViewHolderForAdapterPosition(1);

        // Toggling is expected to return false while the tracker is inactive.
        assertFalse(tracker.toggleHolder(second));
        tracker.setActive(true);
        assertTrue(tracker.toggleHolder(second));

        assertTrue(second.itemView.isActivated());
        // Row 0 was never toggled, so this expects every bound row to show as selected once the
        // tracker is active.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertEquals(Arrays.asList(1), tracker.getSelectedPositions());

        tracker.clearSelection();
        assertFalse(second.itemView.isActivated());
    }
}
