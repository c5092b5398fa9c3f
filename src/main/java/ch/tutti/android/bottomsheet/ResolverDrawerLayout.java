/*
 * Holds the bottom sheet's children and reports a touch that ends on uncovered space to the
 * click-outside listener. Each touch reaching this layout is claimed, and on the final ACTION_UP
 * the lift point is checked against the visible children's hit rectangles; only when no child
 * contains the point is the listener called.
 */
package ch.tutti.android.bottomsheet;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bottom sheet's frame: its children sit at the bottom of the screen, and a tap on the
 * uncovered area above them goes to the click-outside listener.
 */
public class ResolverDrawerLayout extends FrameLayout {
    private View scrollableChild;
    private OnClickListener clickOutsideListener;
    /**
     * Reused for every hit test, so no Rect is allocated per touch.
     */
    private final Rect childBounds = new Rect();

    public ResolverDrawerLayout(Context context) {
        this(context, null);
    }

    public ResolverDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollableChildView(View scrollableChild) {
        this.scrollableChild = scrollableChild;
    }

    public void setOnClickOutsideListener(OnClickListener listener) {
        this.clickOutsideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the point where the finger lifts is checked, not where the touch started.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && clickOutsideListener != null
                && !isOverChild(event.getX(), event.getY())) {
            clickOutsideListener.onClick(this);
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Hit rectangles are in this layout's coordinates, the same as the event's. Children that are
     * not VISIBLE never count as covering a point.
     */
    private boolean isOverChild(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(childBounds);
            if (child.getVisibility() == VISIBLE && childBounds.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }
}
