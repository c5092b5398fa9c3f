/*
 * Turns horizontal drags on a swipe view into a horizontal scale of a separate content view, then
 * settles the gesture into one of two end states. ACTION_DOWN records the raw start point and
 * obtains a VelocityTracker, but only while the PanelController is enabled; MOVE, UP and CANCEL do
 * nothing when that tracker is null. MOVE scales the content in proportion to the drag. UP picks
 * the end state from fling speed or, failing that, from drag distance against half the threshold,
 * and reports it through setFlags. Every path that sets a scale goes through animateTo, which
 * turns a translation into a scale between 0 and 1.
 */
package com.adobe.creativesdk.typekit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handler that scales the content view horizontally as the user swipes
 * and reports open / close gestures to a {@link PanelController}.
 */

class SwipeRevealTouchListener implements View.OnTouchListener {

    //For ObjectAnimator
    private float progress = 1.0f;

    private View contentView, swipeView;
    /**
     * Drag distance in pixels that maps to a full 0-to-1 scale change; UP also compares the drag
     * with half of it, using integer division.
     */
    private int threshold;

    // Cached ViewConfiguration and system-wide constant values
    private int minFlingVelocity;
    private int maxFlingVelocity;


    // Transient properties
    private float downX;
    private float downY;
    /**
     * Set once a MOVE passes the horizontal-swipe test, and stays set until UP or CANCEL resets
     * it, even if later moves drift vertically.
     */
    private boolean swiping;
    private int touchSlop;
    /**
     * Starts at 1 so the first event reads the swipe view's width, and it keeps re-reading while
     * the width is below 2, for example before layout.
     */
    private int viewWidth = 1;
    /**
     * Non-null only between a DOWN seen while enabled and the UP or CANCEL that recycles it; its
     * presence is what lets MOVE, UP and CANCEL act.
     */
    private VelocityTracker velocityTracker;
    private float offsetX;
    private PanelController callback;


    /**
     * Constructs a new swipe touch listener for the given view.
     *
     * @param view        The view that receives the swipe gestures.
     * @param contentView The view that is scaled while swiping.
     * @param callback    The controller notified about the swipe state.
     * @param threshold   The swipe distance of a full open / close.
     */
    public SwipeRevealTouchListener(View view, View contentView, PanelController callback, int threshold) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The minimum fling speed is sixteen times the platform value, so only a fast flick
        // settles the panel by velocity; slower releases fall through to the distance test in
        // ACTION_UP.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.swipeView = view;
        this.callback = callback;
        this.threshold = threshold;
        this.contentView = contentView;

    }


    /**
     * For translation <= 0 the scale is |translation| / threshold capped at 1: with threshold 200,
     * -50 gives 0.25, 0 gives 0, and -200 or less gives 1. A positive translation gives 1 minus
     * that ratio.
     */
    private void animateTo(float translation){
        if (translation <=0) {
            progress = Math.abs(translation /threshold) ;
            if(progress > 1.0f) {
                progress = 1.0f;
            }

        }else{
            progress = Math.abs(translation /threshold) ;
            if(progress > 1.0f) {
                progress = 1.0f;
            }
            progress = 1.0f - progress;

        }


        // A zero-duration animator applies the scale at once and still delivers onAnimationEnd,
        // where the end states are handled.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "ScaleX", new float[]{progress});

        anim.setDuration(0);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator arg0) {
                contentView.clearAnimation();
                // A scale of exactly 0 hides the content and stops it taking clicks, and exactly 1
                // makes it clickable again; any scale in between leaves visibility and
                // clickability unchanged.
                if (progress == 0.0f){
                    contentView.setVisibility(View.GONE);
                    contentView.setClickable(false);
                }else if(progress == 1.0f){
                    contentView.setClickable(true);
                }
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });

        anim.start();

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.offsetLocation(offsetX, 0);

        if (viewWidth < 2) {
            viewWidth = swipeView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {


            case MotionEvent.ACTION_DOWN:

                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                if (callback.isEnabled() )
                {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                // Stops the parent, for example a scrolling container, from taking the gesture
                // before a direction is known; MOVE hands it back when the drag is not horizontal.
                if (swipeView != null)
                    swipeView.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true claims the gesture so the later MOVE and UP events arrive here,
                // even when no tracker was obtained.
                return true;



            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // A cancelled gesture snaps to full scale with both flags set if the controller
                // reports itself visible; otherwise it snaps to zero scale with both flags
                // cleared.
                if (swipeView != null && callback.isVisible()){
                    animateTo(-threshold);
                    callback.setFlags(true, true);
                } else {
                    animateTo(0);
                    callback.setFlags(false, false);
                }
                callback.show();


                // Clears all per-gesture state so the next DOWN starts fresh, then hands
                // interception back to the parent.
                velocityTracker.recycle();
                velocityTracker = null;
                offsetX = 0;
                downX = 0;
                downY = 0;
                swiping = false;

                if (swipeView != null)
                    swipeView.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }

            case MotionEvent.ACTION_UP: {
                // show() runs on every UP before the tracker check, so even a gesture that began
                // while disabled reaches it.
                callback.show();
                if (velocityTracker == null)
                    break;

                // If the controller was disabled mid-gesture, the content collapses to zero scale
                // and the event is not consumed.
                if (!callback.isEnabled()) {
                    animateTo(0);
                    velocityTracker.recycle();
                    velocityTracker = null;
                    return false;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // Velocity is in pixels per second. A fling only counts when its direction matches
                // the overall drag; a leftward fling after a net rightward drag is ignored and
                // falls to the distance test.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                boolean velX = false;


                if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && swiping) {
                    // sufficient speed and swiping is true --> swipe to Open / Close
                    if ((velocityX < 0) && deltaX < 0) {
                        callback.setFlags(true, true);
                        animateTo(-threshold);
                        velX = true;

                    }else if ((velocityX > 0) && deltaX > 0) {
                        callback.setFlags(false, true);
                        animateTo(0);
                        velX = true;

                    }

                }

                // With threshold 200, a left drag of 120 reaches the half-threshold of 100 and
                // settles at full scale, while a left drag of 80 settles at zero. Right drags only
                // settle while the controller is active: 100 or more to zero scale, less back to
                // full. A deltaX of exactly 0 changes nothing.
                if ((velX == false) && swiping) {
                    // not sufficient speed so check for deltaX instead
                    if (deltaX < 0 && Math.abs(deltaX) >= (threshold/2)) {
                        callback.setFlags(true, true);
                        animateTo(-threshold);
                    } else if (deltaX < 0 && Math.abs(deltaX) < (threshold / 2)) {
                        callback.setFlags(false, true);
                        animateTo(0);
                    } else if (deltaX > 0 && Math.abs(deltaX) >= (threshold/2)) {
                        if (callback.isActive()) {
                            callback.setFlags(false, true);
                            animateTo(0);
                        }
                    } else if (deltaX > 0 && Math.abs(deltaX) < (threshold/2)) {
                        if (callback.isActive()) {
                            callback.setFlags(true, true);
                            animateTo(-threshold);
                        }
                    }

                }


                velocityTracker.recycle();
                velocityTracker = null;
                offsetX = 0;
                downX = 0;
                downY = 0;
                swiping = false;


                if (swipeView != null)
                    swipeView.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null ) {
                    break;
                } else if (!callback.isEnabled()) {
                    if (swipeView != null)
                        swipeView.getParent().requestDisallowInterceptTouchEvent(false);
                    animateTo(0);
                    return false;
                }

                if (swipeView != null)
                    swipeView.getParent().requestDisallowInterceptTouchEvent(true);

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // only a mostly horizontal move counts as a swipe
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    // With deltaX 40 and deltaY 15 the move qualifies whenever the touch slop is
                    // below 40; reset() runs on every qualifying move, not just the first.
                    callback.reset();
                    swiping = true;
                } else if (swipeView != null)
                    swipeView.getParent().requestDisallowInterceptTouchEvent(false);


                if (swiping) {

                    // Right drags only act while the controller is active and shrink the content
                    // from full: threshold 200 and deltaX 50 give translation -150 and scale 0.75.
                    // Left drags only act while it is inactive and grow the content: deltaX -50
                    // gives -50 and scale 0.25. Drags past the threshold are clamped to it.
                    if (deltaX > 0 && callback.isActive()){
                        float threshDX = deltaX > threshold ? threshold : deltaX;
                        float translation = -(threshold - threshDX);
                        animateTo(translation);

                    }else if ((deltaX < 0 && !callback.isActive())){
                        float abs = -deltaX;
                        float threshDX = abs > threshold ? threshold : abs;
                        float translation = -threshDX;
                        animateTo(translation);
                    }

                    // Moves are consumed while swiping; any other move falls through to return
                    // false.
                    return true;

                }
                break;
            }
        }
        return false;
    }

}
