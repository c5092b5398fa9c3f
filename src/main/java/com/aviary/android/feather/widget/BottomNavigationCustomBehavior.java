package com.aviary.android.feather.widget;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import it.sephiroth.android.library.bottomnavigation.BottomBehavior;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class BottomNavigationCustomBehavior extends BottomBehavior {

    @Keep
    public BottomNavigationCustomBehavior( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    /**
     * Also treats a {@link FloatingActionMenu} as a floating action button. The served
     * bottom-navigation 2.0.2 has no such hook to override (its behaviour follows snackbars only).
     */
    protected boolean isFloatingActionButton( final View child ) {
        return child instanceof FloatingActionButton || child instanceof FloatingActionMenu;
    }
}
