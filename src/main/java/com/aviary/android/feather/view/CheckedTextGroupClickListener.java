/*
 * Forwards clicks to AdobeCheckedTextGroup.onItemClicked. It passes both the checked text view
 * fixed at creation and the view that was actually clicked.
 */
package com.aviary.android.feather.view;

import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;

final class CheckedTextGroupClickListener implements View.OnClickListener {
    private final AdobeCheckedTextGroup group;
    private final AppCompatCheckedTextView view;

    private CheckedTextGroupClickListener(AdobeCheckedTextGroup group, AppCompatCheckedTextView view) {
        this.group = group;
        this.view = view;
    }

    public static View.OnClickListener create(AdobeCheckedTextGroup group, AppCompatCheckedTextView view) {
        return new CheckedTextGroupClickListener(group, view);
    }

    @Override
    public void onClick(View v) {
        group.onItemClicked(this.view, v);
    }
}
