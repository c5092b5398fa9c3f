/*
 * Reports either a tap or a pinch on a view through a single GestureCallback. Each event goes
 * first to a tap detector, and events it does not consume go to a scale detector, which calls back
 * on every scale step. onTouch always returns true, so the view never handles these touches
 * itself.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class PhotoTouchListener implements View.OnTouchListener{

    public interface GestureCallback {
        void onGesture();
    }

    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    private GestureCallback callback;

    public  PhotoTouchListener(Context ctx, GestureCallback gestureCallback) {
        callback = gestureCallback;
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                callback.onGesture();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With a null view or callback, neither detector sees the event, but it is still consumed.
        if (view != null && callback != null && gestureDetector.onTouchEvent(motionEvent)) {
            callback.onGesture();
        } else if (view != null && callback != null) {
            scaleDetector.onTouchEvent(motionEvent);
        }

        return true;
    }
}
