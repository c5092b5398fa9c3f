/*
 * A toolbar whose title lives in a ViewSwitcher with id android.R.id.title instead of the usual
 * title view. After inflation the toolbar becomes the switcher's factory, so makeView creates the
 * switcher's text views. Those views pick up any text appearance or colour set earlier. Title
 * changes flip to the other child and write the text there, with or without the switcher's
 * animations. Every title method uses the switcher, so none of them may run before
 * onFinishInflate.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StyleRes;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.aviary.android.feather.R;

public class AdobeToolbar extends Toolbar implements ViewSwitcher.ViewFactory {

    private static final String TAG = AdobeToolbar.class.getSimpleName();

    private ViewSwitcher switcher;
    private int titleColor;
    private int titleAppearance;
    private boolean hasTitleAppearance;
    private boolean hasTitleColor;
    private CharSequence pendingTitle;

    public AdobeToolbar(Context context) {
        this(context, null);
    }

    public AdobeToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public AdobeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleRes(int resId, boolean animated) {
        setTitleText(getContext().getResources().getString(resId), animated);
    }

    /**
     * Always calls showNext first and then sets the text on the view that became current. With two
     * children, the views alternate on each call.
     */
    public void setTitleText(CharSequence value, boolean animated) {
        if (!animated) {
            Animation inAnimation = switcher.getInAnimation();
            Animation outAnimation = switcher.getOutAnimation();


            // Clears both animations so this flip is instant. It then puts the saved ones back so
            // later animated calls still use them.
            switcher.setInAnimation(null);
            switcher.setOutAnimation(null);
            switcher.showNext();

            TextView curr = (TextView) switcher.getCurrentView();
            curr.setText(value);

            switcher.setInAnimation(inAnimation);
            switcher.setOutAnimation(outAnimation);

        } else {
            switcher.showNext();

            TextView curr = (TextView) switcher.getCurrentView();
            curr.setText(value);

        }

    }

    @Override
    public View makeView() {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.com_adobe_image_toolbar_title_textview, switcher, false);
        if (hasTitleAppearance) {
            view.setTextAppearance(getContext(), titleAppearance);
        }
        if (hasTitleColor) {
            view.setTextColor(titleColor);
        }
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold a ViewSwitcher with this id. setFactory makes the toolbar the
        // source of its child views through makeView.
        switcher = (ViewSwitcher) findViewById(android.R.id.title);
        switcher.setFactory(this);
        if (pendingTitle != null) {
            setTitleText(pendingTitle, false);
            pendingTitle = null;
        }
    }

    /**
     * Titles given by resource id animate. Titles given as text, in the next override, switch
     * without animation.
     */
    @Override
    public void setTitle(int resId) {
        setTitleRes(resId, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (switcher == null) {
            pendingTitle = title;
            return;
        }
        setTitleText(title, false);
    }

    /**
     * The value is stored for views made later by makeView, but only the currently shown child is
     * restyled now. setTitleTextColor follows the same rule.
     */
    @Override
    public void setTitleTextAppearance(Context context, @StyleRes int resId) {
        titleAppearance = resId;
        hasTitleAppearance = true;

        TextView currentView = (TextView) switcher.getCurrentView();
        currentView.setTextAppearance(context, titleAppearance);
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        titleColor = color;
        hasTitleColor = true;
        if (switcher == null) {
            return;
        }
        TextView currentView = (TextView) switcher.getCurrentView();
        currentView.setTextColor(titleColor);
    }
}
