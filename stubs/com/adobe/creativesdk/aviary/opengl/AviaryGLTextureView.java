/*
 * Stand-in for the image editor's GL image view (the editor's OpenGL renderer is not part of this
 * project): a plain ImageView that shows the image and keeps it, with the last render of the
 * engine stand-in, in a surface of MoaGL (getMoaGLBitmapPtr()). submitIfReady runs one render at
 * a time on the view's own thread; showLastRender shows its output, fillBitmapWithLastCommit
 * copies it into a bitmap and restoreOriginal goes back to the image. A long press that ends calls
 * the cancel-long-click listener.
 */
package com.adobe.creativesdk.aviary.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.adobe.creativesdk.aviary.internal.headless.moa.MoaGL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AviaryGLTextureView extends ImageView {

    /** Told when the image moves or is scaled in the view. */
    public interface a_2 {
        void onImagePositionChange();
    }

    private final ExecutorService renderThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "render");
        thread.setDaemon(true);
        return thread;
    });
    private final List<a_2> positionListeners = new ArrayList<>();
    private OnLongClickListener cancelLongClickListener;
    private boolean longPressed;
    private boolean scaleEnabled = true;
    private volatile boolean rendering;
    private long surface;

    public AviaryGLTextureView(Context context) {
        super(context);
    }

    /** the image to edit: a new surface */
    public void setSource(Bitmap bitmap) {
        MoaGL.releaseSurface(surface);
        surface = MoaGL.createSurface(bitmap);
        setImageBitmap(bitmap);
        for (a_2 listener : positionListeners) {
            listener.onImagePositionChange();
        }
    }

    public long getMoaGLBitmapPtr() {
        return surface;
    }

    public void addOnPositionChangeListener(a_2 listener) {
        positionListeners.add(listener);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setOnCancelLongClickListener(OnLongClickListener listener) {
        cancelLongClickListener = listener;
    }

    @Override
    public boolean performLongClick() {
        longPressed = super.performLongClick();
        return longPressed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean handled = super.onTouchEvent(event);
        final int action = event.getActionMasked();
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false;
            if (null != cancelLongClickListener) {
                cancelLongClickListener.onLongClick(this);
            }
        }
        return handled;
    }

    /**
     * Runs the task on the render thread unless a render is running (then null); its result, or
     * false when it fails, goes to onDone on the given scheduler.
     */
    public Subscription submitIfReady(Callable<Boolean> task, Scheduler scheduler, Action1<Boolean> onDone) {
        if (rendering) {
            return null;
        }
        rendering = true;
        return Observable.fromCallable(task)
                .onErrorReturn(error -> {
                    error.printStackTrace();
                    return false;
                })
                .doOnNext(done -> rendering = false)
                .doOnUnsubscribe(() -> rendering = false)
                .subscribeOn(Schedulers.from(renderThread))
                .observeOn(scheduler)
                .subscribe(onDone);
    }

    public void showLastRender() {
        final Bitmap render = MoaGL.getRender(surface);
        if (null != render) {
            setImageBitmap(render);
        }
    }

    public void restoreOriginal() {
        MoaGL.clearRender(surface);
        setImageBitmap(MoaGL.getSource(surface));
    }

    /** copies the last render, or the image without one, into the bitmap */
    public Observable<Boolean> fillBitmapWithLastCommit(Bitmap target) {
        return Observable.fromCallable(() -> {
            final Bitmap render = null != MoaGL.getRender(surface) ? MoaGL.getRender(surface) : MoaGL.getSource(surface);
            if (null == render || null == target || !target.isMutable()) {
                return false;
            }
            target.eraseColor(0);
            new Canvas(target).drawBitmap(render, null, new Rect(0, 0, target.getWidth(), target.getHeight()), null);
            return true;
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderThread.shutdown();
        MoaGL.releaseSurface(surface);
        surface = 0;
    }
}
