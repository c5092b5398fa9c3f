/*
 * Keeps at most one checked-text child checked. Each such child gets a click listener when it is
 * added, and a(id) records the id, sets every such child's check state from it and tells the
 * listener. A child that is added already checked also goes through a(id), so if several children
 * are inflated checked, the last one added wins.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of checkable text tabs of which one at a time is checked.
 */
public class AdobeCheckedTextGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AdobeCheckedTextGroup group, @IdRes int checkedId);
    }

    private OnCheckedChangeListener listener;
    /**
     * Stays View.NO_ID until some child is checked.
     */
    private int checkedId = View.NO_ID;

    public AdobeCheckedTextGroup(Context context) {
        super(context);
    }

    public AdobeCheckedTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation and the shorter addView overloads all end up in this overload, so every
     * checked-text child gets its click listener however it is added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof AppCompatCheckedTextView) {
            AppCompatCheckedTextView view = (AppCompatCheckedTextView) child;
            view.setOnClickListener(CheckedTextGroupClickListener.create(this, view));
            if (view.isChecked()) {
                a(view.getId());
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @IdRes
    public int getCheckedTextViewId() {
        return checkedId;
    }

    /** Checks the tab with the given id and unchecks the others. */
    public void a(@IdRes int id) {
        // Checking the id that is already checked does nothing and does not notify the listener;
        // while nothing is checked yet, a(View.NO_ID) is ignored the same way.
        if (id == checkedId) {
            return;
        }
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AppCompatCheckedTextView) {
                ((AppCompatCheckedTextView) child).setChecked(child.getId() == id);
            }
        }
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    void onItemClicked(AppCompatCheckedTextView view, View clicked) {
        a(view.getId());
    }
}
