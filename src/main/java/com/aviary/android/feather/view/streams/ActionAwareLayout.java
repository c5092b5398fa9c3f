/*
 * A frame layout that shows an edit action. Subclasses render the action in updateFromAction. That
 * callback runs only when an action has been set and the view is attached, so it fires from
 * whichever of setAction or onAttachedToWindow comes second. It runs again on every later reattach
 * or new action.
 */
package com.aviary.android.feather.view.streams;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adobe.creativesdk.aviary_streams.ActionListParser;

import java.lang.ref.WeakReference;

public abstract class ActionAwareLayout extends FrameLayout {
    /**
     * Holds the action weakly, so the layout does not keep it alive. getAction can return null
     * after collection even though an action was set.
     */
    private WeakReference<ActionListParser.EditAction> actionRef;
    private boolean attached;

    public ActionAwareLayout(Context context) {
        super(context);
    }

    public ActionAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionAwareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActionAwareLayout(Context context, AttributeSet attrs,  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract void updateFromAction();

    public void setAction(@NonNull ActionListParser.EditAction action) {
        actionRef = new WeakReference<>(action);

        // While detached, only the reference is stored, and onAttachedToWindow applies it later.
        if (attached) {
            updateFromAction();
        }
    }

    protected final ActionListParser.EditAction getAction() {
        return null != actionRef ? actionRef.get() : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        // No action has been set yet, so there is nothing to render.
        if (null != actionRef) {
            updateFromAction();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
