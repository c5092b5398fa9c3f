package com.adobe.android.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base page transformer: by default a page is shown as the plain pager shows it, fully opaque and
 * in its own place.
 */
public class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setVisibility(View.VISIBLE);
    }
}
