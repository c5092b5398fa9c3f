/*
 * Turns touches on a RecyclerView into item click and long-click callbacks without blocking
 * scrolling. A gesture detector classifies each event. Taps are reported from
 * onInterceptTouchEvent and long presses from the detector's own callback, both with the child
 * under the finger and its adapter position.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

    private ItemClickListener listener;
    GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener clicklistener){

        this.listener = clicklistener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(child != null && listener != null){
                    listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Events reach the detector only when they land on a child and a listener is set. The
        // method always returns false, so the RecyclerView keeps the touch stream for scrolling.
        View child = rv.findChildViewUnder(e.getX(),e.getY());
        if(child != null && listener != null && gestureDetector.onTouchEvent(e)){
            listener.onItemClick(child,rv.getChildPosition(child));
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface ItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
