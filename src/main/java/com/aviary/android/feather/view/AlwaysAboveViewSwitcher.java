/*
 * Switches between at most two child views in a FrameLayout, showing one at a time with optional
 * in and out animations, and records the shown child in displayedIndex. setDisplayedChild is the
 * hub: showNext, showPrevious, addView and the removal overrides all route through it, and it
 * wraps the index and hands off to showChildAnimated. Children come from XML or from a
 * ViewSwitcher.ViewFactory through setFactory, which adds both at once. setImageDrawable fills the
 * hidden ImageView, switches to it and reorders the children so the view just shown draws above
 * the other. The in animation's end listener does a similar reorder through ensureSecondOnTop.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.aviary.android.feather.R;

public class AlwaysAboveViewSwitcher extends FrameLayout {
    int displayedIndex = 0;
    Animation outAnimation;
    Animation inAnimation;
    ViewSwitcher.ViewFactory viewFactory;
    boolean noChildShown = true;
    boolean animateFirstView = true;

    public AlwaysAboveViewSwitcher(final Context context, final AttributeSet attr) {
        super(context, attr);
        // Attribute 0 is the in animation, 1 the out animation and 2 animateFirstView, which
        // defaults to true. A resource id of 0 means the attribute was not set.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.AlwaysAboveViewSwitcher);
        int resource = a.getResourceId(0, 0);
        if (resource > 0) {
            setInAnimationResource(context, resource);
        }

        resource = a.getResourceId(1, 0);
        if (resource > 0) {
            setOutAnimationResource(context, resource);
        }

        setAnimateFirstView(a.getBoolean(2, true));
        a.recycle();

        configureMeasure(context, attr);
    }

    public AlwaysAboveViewSwitcher(Context context) {
        super(context);
        configureMeasure(context, null);
    }

    private void configureMeasure(final Context context, final AttributeSet attr) {
        if (null != attr) {
            setMeasureAllChildren(false);
        }
    }

    /**
     * If the factory's view has no layout params, it gets full width and wrap-content height.
     * Params of another LayoutParams type fail the cast.
     */
    private View addNextView() {
        final View view = viewFactory.makeView();
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(view, lp);
        return view;
    }

    /**
     * If child 0 is displayed, calls bringToFront on child 1 and records index 1 as displayed.
     * bringToFront moves a view to the end of the child list, where it draws above its sibling.
     */
    private void ensureSecondOnTop() {
        int displayed = getDisplayedChild();
        if (displayed == 0) {
            View secondView = getChildAt(1);
            secondView.bringToFront();
            displayedIndex = 1;
        }
    }

    /**
     * Hides both children but leaves displayedIndex unchanged. It marks that nothing is shown, so
     * the next show honours animateFirstView.
     */
    public void hideAll() {
        noChildShown = true;

        View v = getChildAt(0);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        v = getChildAt(1);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

    }

    void showChildAt(int index) {

        showChildAnimated(index, !noChildShown || animateFirstView);
    }

    void showChildAnimated(int index, boolean animate) {
        int numChildren = getChildCount();

        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            if (i == index) { //show
                if (animate && inAnimation != null) {
                    child.startAnimation(inAnimation);
                }

                child.setVisibility(View.VISIBLE);
                noChildShown = false;
            } else { //hide
                // A child being hidden runs the out animation only if it was visible. If it is
                // still playing the in animation from an earlier switch, that animation is cut
                // short, and the reorder its end listener would have done happens here instead.
                if (animate && outAnimation != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(outAnimation);
                } else if (inAnimation != null && child.getAnimation() == inAnimation) {
                    child.clearAnimation(); // cancel the in animation
                    ensureSecondOnTop();
                }
                child.setVisibility(View.GONE);
            }
        }
    }

    public void setInAnimationResource(final Context context, @AnimRes int id) {
        setInAnimation(AnimationUtils.loadAnimation(context, id));
    }

    /**
     * Caps the switcher at two children: the first one added is shown and the second is hidden. An
     * explicit index at or before the shown child pushes the shown child one place on, so the
     * displayed index follows it. An index of -1, meaning append, leaves the displayed index
     * alone.
     */
    @Override
    public void addView(View child, final int index, ViewGroup.LayoutParams params) {
        if (getChildCount() >= 2) {
            throw new IllegalStateException("Can't add more than 2 views to a ViewSwitcher");
        }
        super.addView(child, index, params);

        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }

        if (index >= 0 && displayedIndex >= index) {
            setDisplayedChild(displayedIndex + 1);
        }
    }

    /**
     * With two children, going next from 1 gives 2, which setDisplayedChild wraps to 0. Going back
     * from 0 gives -1, which wraps to 1.
     */
    public void showNext() {
        setDisplayedChild(displayedIndex + 1);
    }

    public void setOutAnimationResource(final Context context, @AnimRes int id) {
        setOutAnimation(AnimationUtils.loadAnimation(context, id));
    }

    public void showPrevious() {
        setDisplayedChild(displayedIndex - 1);
    }

    public boolean getAnimateFirstView() {
        return animateFirstView;
    }

    @Override
    public int getBaseline() {
        return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
    }

    public View getCurrentView() {
        final int index = getDisplayedChild();
        return getChildAt(index);
    }

    public int getDisplayedChild() {
        return displayedIndex;
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    /**
     * Returns whichever of children 0 and 1 is not displayed. With a single child at index 0, this
     * asks for child 1 and gets null.
     */
    public View getNextView() {
        int which = displayedIndex == 0 ? 1 : 0;
        return getChildAt(which);
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayedIndex = 0;
        noChildShown = true;
    }

    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * If the switcher is now empty, its state is reset. If the index is past the end, it moves to
     * the last child. If the shown child was removed, the show is re-run so whatever now sits at
     * that index becomes visible.
     */
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        final int childCount = getChildCount();
        if (childCount == 0) {
            displayedIndex = 0;
            noChildShown = true;
        } else if (displayedIndex >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (displayedIndex == index) {
            setDisplayedChild(displayedIndex);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedIndex = 0;
            noChildShown = true;
        } else if (displayedIndex >= start && displayedIndex < start + count) {
            setDisplayedChild(displayedIndex);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    public void setAnimateFirstView(boolean animate) {
        this.animateFirstView = animate;
    }

    /**
     * Out-of-range values wrap instead of failing: values at or above childCount go to 0, and
     * negative values go to the last child. If a child held focus before the switch, focus is
     * moved forward afterwards, because that child may just have been hidden.
     */
    public void setDisplayedChild(int whichChild) {
        displayedIndex = whichChild;
        if (whichChild >= getChildCount()) {
            displayedIndex = 0;
        } else if (whichChild < 0) {
            displayedIndex = getChildCount() - 1;
        }

        boolean haveChildFocus = getFocusedChild() != null;
        showChildAt(displayedIndex);
        if (haveChildFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Builds both children at once, so it only works on an empty switcher; a second call makes
     * addView throw.
     */
    public void setFactory(ViewSwitcher.ViewFactory factory) {
        viewFactory = factory;
        addNextView();
        addNextView();
    }

    /**
     * The children must be ImageViews. Example: child 1 is displayed, so the drawable goes into
     * child 0 and showNext wraps to 0. Child 0 is then brought to the end of the list, where it
     * becomes index 1, so displayedIndex is set back to 1 to keep pointing at it.
     */
    public void setImageDrawable(Drawable img) {

        int displayedChild = getDisplayedChild();

        ImageView nextView = (ImageView) getNextView();
        nextView.setImageDrawable(img);

        showNext();

        // ensure the second image displays on top
        if (displayedChild == 1) {
            View secondView = getChildAt(0);
            secondView.bringToFront();
            displayedIndex = 1;
        }
    }

    /**
     * The listener is set on the animation object itself and replaces any listener it already had.
     */
    public void setInAnimation(Animation animation) {
        inAnimation = animation;

        if (inAnimation != null) {
            inAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    ensureSecondOnTop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
        }
    }

    public void setOutAnimation(Animation animation) {
        outAnimation = animation;
    }
}
