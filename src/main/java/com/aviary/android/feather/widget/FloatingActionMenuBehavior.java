/*
 * A CoordinatorLayout behaviour that moves a FloatingActionMenu up out of the way of a Snackbar or
 * a BottomNavigation. Each time a dependency changes, it adds up offsets from all current
 * dependencies and sets them as the menu's translationY.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class FloatingActionMenuBehavior extends CoordinatorLayout.Behavior<FloatingActionMenu> {

    private float mFabTranslationY;

    /**
     * CoordinatorLayout builds behaviours named in layout XML through this (Context, AttributeSet)
     * constructor by reflection, which is why it is kept.
     */
    @Keep
    public FloatingActionMenuBehavior(Context context, AttributeSet attrs) {}

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        return (BottomNavigation.class.isInstance(dependency) || Snackbar.SnackbarLayout.class.isInstance(dependency)) || super
                .layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {

        List<View> dependencies = parent.getDependencies(child);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        int bottomMargin = params.bottomMargin;
        float y = 0;
        boolean changed = false;

        // A snackbar adds translationY minus height. For example, height 48 fully shown gives -48,
        // and at translationY 48 it gives 0. A navigation bar of height 56 at translation 0 with a
        // menu bottom margin of 16 gives -56 + 16 = -40. The offsets of several dependencies add
        // up.
        for (View view : dependencies) {
            if (Snackbar.SnackbarLayout.class.isInstance(view)) {
                y += view.getTranslationY() - view.getHeight();
                changed = true;
            } else if (BottomNavigation.class.isInstance(view)) {
                BottomNavigation navigation = (BottomNavigation) view;
                y += (navigation.getTranslationY() - navigation.getHeight()) + bottomMargin;
                changed = true;
            }

        }

        child.setTranslationY(y);
        // Returns true only when a matching dependency was found. The translation is set either
        // way.
        return changed;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        if (Snackbar.SnackbarLayout.class.isInstance(dependency)) {
            child.setTranslationY(child.getTranslationY() - (dependency.getTranslationY() - dependency.getHeight()));
        }
    }
}
