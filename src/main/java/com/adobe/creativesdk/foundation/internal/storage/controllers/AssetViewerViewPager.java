/*
 * A ViewPager that can be locked: while locked it neither intercepts nor handles touches, so
 * swipes do not change pages. setLocked switches the lock on and off.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AssetViewerViewPager extends ViewPager {
    private boolean locked = false;

    public AssetViewerViewPager(Context context) {
        super(context);
    }

    public AssetViewerViewPager(Context context, AttributeSet attr) {
        super(context, attr);


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;

        if (!locked) {
            try {
                // An IllegalArgumentException from the base intercept logic is printed and treated
                // as not intercepting.
                ret  = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return ret;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (!locked) ? super.onTouchEvent(ev) : false;
    }

    public void setLocked(boolean l) {
        locked = l;
    }
}
