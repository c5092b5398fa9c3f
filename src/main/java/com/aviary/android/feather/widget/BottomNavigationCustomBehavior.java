package com.aviary.android.feather.widget;

import android.content.Context;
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

    /** Also treats a {@link FloatingActionMenu} as a floating action button. */
    @Override
    protected boolean isFloatingActionButton( final View child ) {
        return super.isFloatingActionButton( child ) || child instanceof FloatingActionMenu;
    }
}
