/*
 * Passes touch events to ViewPager but catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from its handling. The stack trace is printed and the event is
 * reported as neither intercepted nor consumed.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// ViewPager that swallows exceptions thrown while handling touch events.
public class AdobeHackyViewPager extends ViewPager {

    public AdobeHackyViewPager(Context context)  {
        super(context);
    }

    public AdobeHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false on failure leaves the event to the child views instead of letting
            // the pager take it.
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try {
            // A failed event is reported as unhandled, so that gesture is dropped by the pager.
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }
}
