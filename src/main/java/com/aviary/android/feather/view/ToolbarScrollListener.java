/*
 * Slides a Toolbar out of view as a RecyclerView scrolls down and back as it scrolls up, by
 * setting the toolbar's translationY between -toolbarHeight and 0. The constructor sizes the
 * toolbar for a status-bar inset, and onLayoutChange keeps the height and the tracker's range
 * current. Nothing moves until a positive height is known and ready is set. attachTo hooks up the
 * scroll callbacks: during a drag, onScrolled lets the toolbar follow the content or snaps it. At
 * idle, onScrollStateChanged snaps it fully open or shut. Detaching the RecyclerView unhooks
 * everything.
 */
package com.aviary.android.feather.view;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ToolbarScrollListener extends RecyclerView.OnScrollListener
        implements View.OnAttachStateChangeListener, View.OnLayoutChangeListener {

    private static final String logTag = ToolbarScrollListener.class.getSimpleName();

    /**
     * Tracks two values: the list's negated scroll position (raw and unbounded), and an offset
     * clamped to [-toolbarHeight, 0] that follows the same deltas.
     */
    private final ScrollOffsetTracker offsetTracker = new ScrollOffsetTracker();

    private Toolbar toolbar;
    private final SystemBarTintManager headerLayout;

    private int topInset;
    private int toolbarHeight;

    /**
     * Set once a positive toolbar height is known. Until then, scroll handling, snapping and
     * setExpanded do nothing.
     */
    private boolean ready = false;
    private boolean dragging;
    private boolean overscrolled;
    private boolean expanding;
    private boolean collapsing;
    private boolean animationSuppressed;

    public ToolbarScrollListener(@NonNull final Activity activity,
                                 final SystemBarTintManager headerLayout,
                                 @NonNull Toolbar toolbar) {
        this.toolbar = toolbar;
        this.headerLayout = headerLayout;
        adjustToolbarForInsets(activity, headerLayout);

        this.toolbar.addOnLayoutChangeListener(this);

        if (toolbarHeight > 0) {
            offsetTracker.setRange(-toolbarHeight, 0);
            ready = true;
        }
    }

    /**
     * If there is a status-bar inset, the toolbar's height becomes the action-bar height plus the
     * status-bar height, and its top padding grows by the status-bar height. Example: 56 and 24
     * give a height of 80 and a range of [-80, 0]. Without an inset, only the action-bar height is
     * used.
     */
    private void adjustToolbarForInsets(final Activity activity, final SystemBarTintManager headerLayout) {
        SystemBarTintManager.SystemBarConfig paddingInfo = headerLayout.getConfig();

        if (paddingInfo.getPixelInsetTop(false)>0) {

            ViewGroup.MarginLayoutParams toolbarLayoutParams
                    = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            toolbarLayoutParams.topMargin = 0;
            toolbarLayoutParams.height =
                    paddingInfo.getActionBarHeight() + paddingInfo.getStatusBarHeight();
            toolbar.setLayoutParams(toolbarLayoutParams);
            toolbar.setPadding(
                    toolbar.getPaddingLeft(),
                    toolbar.getPaddingTop() + paddingInfo.getStatusBarHeight(),
                    toolbar.getPaddingRight(),
                    toolbar.getPaddingBottom());
            toolbarHeight = toolbarLayoutParams.height;
            topInset = paddingInfo.getStatusBarHeight();
        } else {
            topInset = 0;
            toolbarHeight = paddingInfo.getActionBarHeight();
        }
    }

    /**
     * Every field starts at 0, so all clamping yields 0 until setRange is called.
     */
    public static class ScrollOffsetTracker {

        float minOffset;
        float maxOffset;
        float clampedOffset;
        float rawOffset;


        public ScrollOffsetTracker() {
        }

        public void setOffset(float offset) {
            this.clampedOffset = clamp(offset);
        }

        public void setRange(float minOffset, float maxOffset) {
            this.minOffset = minOffset;
            this.maxOffset = maxOffset;
        }

        /**
         * True while the list is scrolled less than one toolbar height from its top. Example: with
         * height 80, a scrollY of 30 gives a raw offset of -30, which is in range.
         */
        public boolean isInRange() {
            return rawOffset <= maxOffset && rawOffset >= minOffset;
        }

        public float getOffset() {
            return clampedOffset;
        }

        public void setRawOffset(float rawOffset) {
            this.rawOffset = rawOffset;
        }

        public float clamp(float offset) {
            return Math.max(minOffset, Math.min(maxOffset, offset));
        }

        /**
         * The raw offset moves freely, while the clamped one saturates at the ends. Example: with
         * range [-80, 0], a delta of -30 from -70 lands at -80.
         */
        public void scrollBy(float dy) {
            rawOffset += dy;
            clampedOffset = clamp(clampedOffset + dy);
        }

        public boolean isOutOfRange(float translationY) {
            return translationY > minOffset || translationY < maxOffset;
        }
    }

    /**
     * Only the raw offset is replaced; the clamped one keeps tracking the toolbar.
     */
    private void syncOffsetWithScroll(ScrollingView scrollingView) {
        final int scrollY = scrollingView.computeVerticalScrollOffset();
        float offset = -scrollY;
        offsetTracker.setRawOffset(offset);
    }

    /**
     * When animated, the toolbar slides to 0 over 150 ms and expanding stays set meanwhile. Both
     * end and cancel resync the clamped offset to wherever the toolbar stopped.
     */
    private void expand2(boolean animate) {
        Log.d(logTag, "expand(" + animate + ")");
        if (animate) {
            expanding = true;
            toolbar.animate().cancel();
            toolbar.animate()
                    .translationY(0f)
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            updateOffsetTranslation();
                            expanding = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            updateOffsetTranslation();
                            expanding = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .start();

        } else {
            toolbar.setTranslationY(0f);
            updateOffsetTranslation();
        }
    }

    /**
     * Mirrors expand2, but targets -toolbarHeight and sets collapsing instead.
     */
    private void collapse2(boolean animate) {
        Log.d(logTag, "collapse(" + animate + ")");
        if (animate) {
            collapsing = true;
            toolbar.animate().cancel();
            toolbar.animate()
                    .translationY(-toolbarHeight)
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            updateOffsetTranslation();
                            collapsing = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            updateOffsetTranslation();
                            collapsing = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .start();
        } else {
            toolbar.setTranslationY(-toolbarHeight);
            updateOffsetTranslation();
        }
    }

    /**
     * Aligns the clamped offset with the toolbar's real translation, so later scroll deltas start
     * from where it actually sits.
     */
    private void updateOffsetTranslation() {
        if (ready) offsetTracker.setOffset(toolbar.getTranslationY());
    }

    public int getHeaderHeight() {
        return toolbarHeight;
    }

    public void attachTo(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
        recyclerView.addOnAttachStateChangeListener(this);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        Log.v(logTag, "setExpanded. expanded=" + expanded + ", animate=" + animate);
        if (ready) {
            if (expanded) {
                expand2(animate);
            } else {
                collapse2(animate);
            }
        }
    }

    /**
     * Disables halfway snapping until the next idle state clears the flag; the near-top expand at
     * idle still runs.
     */
    public void suppressNextAnimation() {
        this.animationSuppressed = true;
    }

    /**
     * While an animation runs, this reports the direction of travel rather than the current
     * position.
     */
    public boolean isExpanded() {
        if (isAnimating()) {
            return isExpanding();
        } else {
            return toolbar.getTranslationY() == 0;
        }
    }

    public boolean isAnimating() {
        return expanding || collapsing;
    }

    public boolean isExpanding() {
        return expanding;
    }


    /**
     * Only a positive height that differs from the known one updates the range and sets ready.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int height = bottom - top;

        if (height > 0 && height != toolbarHeight) {
            Log.v(logTag, "height: " + height);
            toolbarHeight = height;
            ready = true;
            offsetTracker.setRange(-toolbarHeight, 0);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (ready) {
            Log.i(logTag, "onScrollStateChanged: " + newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dragging = true;
                syncOffsetWithScroll((ScrollingView) recyclerView);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                overscrolled = false;

                // If no drag came before, the raw offset is resynced here, because only the start
                // of a drag otherwise syncs it.
                if (!dragging) {
                    syncOffsetWithScroll((ScrollingView) recyclerView);
                }
                // Near the top, the toolbar always opens. Otherwise it snaps to the nearer end;
                // -toolbarHeight / 2 is integer division. Example: with height 80 the threshold is
                // -40, so -30 expands, -50 collapses and exactly -40 changes nothing.
                if (offsetTracker.isInRange()) {
                    Log.v(logTag, "inRange");
                    expand2(true);
                } else {
                    if (!animationSuppressed) {
                        if (offsetTracker.getOffset() > (-toolbarHeight / 2)) {
                            if (!expanding)
                                expand2(true);
                        } else if (offsetTracker.getOffset() < (-toolbarHeight / 2)) {
                            if (!collapsing)
                                collapse2(true);
                        }
                    }
                }
                this.dragging = false;
                animationSuppressed = false;
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (ready) {
            // A positive dy means the content moved up, so both offsets drop by dy.
            offsetTracker.scrollBy(-dy);

            // dragging stays true until IDLE, so a fling that follows a drag is handled here too.
            if (dragging) {

                if (offsetTracker.isInRange() || overscrolled) {
                    // Near the top, the toolbar follows the content one to one, clamped. Example:
                    // from translation 0, a dy of 30 gives -30.
                    toolbar.setTranslationY(offsetTracker.clamp(toolbar.getTranslationY() - dy));
                    overscrolled = offsetTracker.isOutOfRange(toolbar.getTranslationY());
                } else {
                    // Further down, the toolbar only snaps. Scrolling toward the top while above
                    // halfway expands it, and scrolling on while below halfway collapses it,
                    // unless that animation is already running.
                    if (!animationSuppressed) {
                        if (dy < 0 && offsetTracker.getOffset() > (-toolbarHeight / 2)) {
                            if (!expanding) {
                                expand2(true);
                            }
                        } else if (dy > 0 && offsetTracker.getOffset() < (-toolbarHeight / 2)) {
                            if (!collapsing) {
                                collapse2(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // no-op
    }

    /**
     * v is the RecyclerView given to attachTo. Nothing sets ready again afterwards, so this
     * instance stays inert.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {

        Log.i(logTag, "onViewDetachedFromWindow: " + v);
        ((RecyclerView) v).removeOnScrollListener(this);

        if (toolbar != null)
            toolbar.removeOnLayoutChangeListener(this);

        toolbar = null;

        ready = false;
    }
}
