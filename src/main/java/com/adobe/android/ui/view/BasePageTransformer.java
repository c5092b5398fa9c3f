package com.adobe.android.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page transformer that leaves each page in its plain place, visible; subclasses change
 * what they need.
 */
public class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1);
        page.setTranslationX(0);
        page.setVisibility(View.VISIBLE);
    }
}
