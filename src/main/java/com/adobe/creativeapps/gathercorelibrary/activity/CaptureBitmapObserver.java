package com.adobe.creativeapps.gathercorelibrary.activity;

import android.graphics.Bitmap;

import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;

import java.util.Observable;
import java.util.Observer;

/** A bitmap posted on the event bus by the capture helper is held, then handed on in the UI thread. */
class CaptureBitmapObserver implements Observer {
    private final GatherCaptureHelperActivity activity;

    CaptureBitmapObserver(GatherCaptureHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object event) {
        final GatherCaptureHelperActivity.BitmapHolder holder = activity.new BitmapHolder();
        holder.bitmap = (Bitmap) ((CacheEvent) event).getData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.processing = holder;
                activity.restoreCapture();
            }
        });
    }
}
