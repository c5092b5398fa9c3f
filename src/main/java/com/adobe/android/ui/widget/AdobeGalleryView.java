/*
 * Lays out every adapter item in a single row of equal-width cells, with the selected position
 * centred and shifted by scrollOffset while a drag is in progress. The gesture detector's onScroll
 * adds to scrollOffset. A finger lift after a drag, a tap, or selectPosition goes through settle,
 * which clears the offset, moves the selection, lays out again and informs the listener. Child
 * views are rebuilt from the adapter on every layout pass, and selectedPosition and scrollOffset
 * hold all of the scroll state.
 */
package com.adobe.android.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

/**
 * A horizontal gallery: the adapter's items in a row with the selected one in the middle. Dragging
 * scrolls the row; when the finger lifts it settles on the item nearest the middle, and a tap
 * selects the tapped item. The OnItemsScrollListener hears when a scroll starts, while it moves
 * (if callbacks during fling are on) and where it settles.
 */
public class AdobeGalleryView extends AdobeAdapterView<Adapter> {

    /**
     * settle calls onItemsScrollFinished and then onItemSelected. onItemsScrolling gets a null
     * view and false here, and onItemsScrollStateChanged comes at the start of a drag and before a
     * tap settles.
     */
    public interface OnItemsScrollListener {
        void onItemSelected(AdobeAdapterView<?> parent, View view, int position, long id);

        void onItemsScrollStateChanged(AdobeAdapterView<?> parent);

        void onItemsScrollFinished(AdobeAdapterView<?> parent, View view, int position, long id);

        void onItemsScrolling(AdobeAdapterView<?> parent, View view, int position, long id, boolean longPress);
    }

    private Adapter adapter;
    private OnItemsScrollListener scrollListener;
    /**
     * Used only by setAdapter, clamped to the last item.
     */
    private int defaultPosition;
    /**
     * Stays INVALID_POSITION (-1) with no adapter or no items; onLayout and nearestPosition treat
     * that as 0.
     */
    private int selectedPosition = INVALID_POSITION;
    private boolean autoSelectChild;
    /**
     * With autoSelectChild on, every item up to the selection is marked: a selection of 2 marks
     * items 0, 1 and 2.
     */
    private boolean selectWithPrevious;
    private boolean callbackDuringFling = true;
    private boolean vibrationEnabled = true;
    /**
     * True from the first onScroll until the finger lifts or the gesture is cancelled.
     */
    private boolean scrolling;
    /**
     * Pixels dragged past the selected cell; positive values move the row left and bring higher
     * positions toward the middle.
     */
    private float scrollOffset;
    /**
     * The widest child's measured width from the last layout; every cell is laid out with it.
     */
    private int itemWidth;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Pulls the selection back when the data shrinks: a selection of 5 with 3 items left
            // becomes 2, and with no items it becomes -1.
            if (selectedPosition >= adapter.getCount()) {
                selectedPosition = adapter.getCount() - 1;
            }
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public AdobeGalleryView(Context context) {
        this(context, null);
    }

    public AdobeGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setDefaultPosition(int position) {
        defaultPosition = position;
    }

    public void setAutoSelectChild(boolean value) {
        autoSelectChild = value;
    }

    public void setSelectWithPrevious(boolean value) {
        selectWithPrevious = value;
    }

    public void setCallbackDuringFling(boolean value) {
        callbackDuringFling = value;
    }

    /** When enabled, settling on an item gives a short haptic tick. */
    public void setVibrationEnabled(boolean value) {
        vibrationEnabled = value;
    }

    public void setOnItemsScrollListener(OnItemsScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // A new adapter starts unscrolled, at defaultPosition clamped to its item count.
        scrollOffset = 0;
        selectedPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            if (adapter.getCount() > 0) {
                selectedPosition = Math.min(defaultPosition, adapter.getCount() - 1);
            }
        }
        // Drops the old adapter's views at once; the next onLayout builds the new ones.
        removeAllViewsInLayout();
        requestLayout();
    }

    public int getCurrentSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public View getSelectedView() {
        // A child's index equals its adapter position, since onLayout adds every item in order.
        return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
    }

    /** Moves to the position without telling the listener. */
    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored; valid ones bring neither a listener call nor haptic
        // feedback.
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            selectedPosition = position;
            scrollOffset = 0;
            requestLayout();
        }
    }

    /** Moves to the position and tells the listener, as a settled scroll does. */
    public void selectPosition(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            // Goes through settle, so the listener and haptic feedback fire as after a drag.
            settle(position);
        }
    }

    public void selectNext() {
        // At the last item the next position is out of range, so nothing happens.
        selectPosition(selectedPosition + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets a disabled or empty gallery leave the gesture to its parent.
        if (!isEnabled() || adapter == null || adapter.getCount() == 0) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Settles only after a drag; a plain tap is handled by onSingleTapUp. A cancelled drag
        // settles as well.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            settle(nearestPosition());
        }
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view.
        return handled || action == MotionEvent.ACTION_DOWN;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int center = (right - left) / 2;
        int count = adapter.getCount();
        itemWidth = 0;
        for (int i = 0; i < count; i++) {
            // Each pass asks the adapter for a fresh view with no view to reuse, so every layout
            // builds count new children.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, i, params, true);
            // Width is left free to find the widest item; height is fixed to the gallery's.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            itemWidth = Math.max(itemWidth, child.getMeasuredWidth());
        }
        // At least 1, so nearestPosition never divides by zero and no cell is zero wide.
        int width = Math.max(itemWidth, 1);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // With a gallery 800 wide, cells 100 wide, selection 2 and offset 30, item 2 starts at
            // 400 - 50 - 30 = 320 and item 3 at 420.
            int x = (int) (center - width / 2 + (i - Math.max(selectedPosition, 0)) * width - scrollOffset);
            child.layout(x, 0, x + width, height);
            if (autoSelectChild) {
                child.setSelected(selectWithPrevious ? i <= selectedPosition : i == selectedPosition);
            }
        }
    }

    private int nearestPosition() {
        int width = Math.max(itemWidth, 1);
        // With cells 100 wide and selection 2, an offset of 160 rounds to 2 more cells, giving 4;
        // an offset of -40 rounds to 0 and stays at 2. The result is clamped to the item range.
        int position = Math.max(selectedPosition, 0) + Math.round(scrollOffset / width);
        return Math.max(0, Math.min(adapter.getCount() - 1, position));
    }

    private void settle(int position) {
        selectedPosition = position;
        // Clearing the offset before the new layout centres the settled item exactly.
        scrollOffset = 0;
        requestLayout();
        if (vibrationEnabled) {
            performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (scrollListener != null) {
            // requestLayout only schedules a pass, so these are still the previous layout's
            // children; past their end the view is null.
            View view = position < getChildCount() ? getChildAt(position) : null;
            long id = adapter.getItemId(position);
            scrollListener.onItemsScrollFinished(this, view, position, id);
            scrollListener.onItemSelected(this, view, position, id);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector go on to report scrolls and taps.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The scroll-state change is reported once per drag, on its first step.
            if (!scrolling) {
                scrolling = true;
                if (scrollListener != null) {
                    scrollListener.onItemsScrollStateChanged(AdobeGalleryView.this);
                }
            }
            // distanceX is positive when the finger moves left, so the row follows the finger.
            scrollOffset += distanceX;
            requestLayout();
            // Called on every drag step, with the position currently nearest the middle.
            if (callbackDuringFling && scrollListener != null) {
                int position = nearestPosition();
                scrollListener.onItemsScrolling(AdobeGalleryView.this, null, position, adapter.getItemId(position), false);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Hit-tests by x only; a tap on the already selected item settles again and calls
                // the listener.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    if (scrollListener != null) {
                        scrollListener.onItemsScrollStateChanged(AdobeGalleryView.this);
                    }
                    settle(i);
                    return true;
                }
            }
            // A tap beyond every cell is left unhandled.
            return false;
        }
    }
}
