/*
 * Cross-fades two chosen pager pages in place instead of sliding them, and hides every other page.
 * Until setPageIds supplies both ids, the base transformer's behaviour applies.
 */
package com.aviary.android.feather.view;

import android.support.annotation.IdRes;
import android.view.View;

import com.adobe.android.ui.view.BasePageTransformer;

public class ExcludingPageTransformer extends BasePageTransformer {
    private int firstPageId = -1;
    private int secondPageId = -1;

    public void setPageIds(@IdRes int firstPageId, @IdRes int secondPageId) {
        this.firstPageId = firstPageId;
        this.secondPageId = secondPageId;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // An id of -1 means unset, and both ids must be set before this transform takes over.
        if (firstPageId > -1 && secondPageId > -1) {
            if (view.getId() == firstPageId || view.getId() == secondPageId) {

                if (position <= -1) { // [-Infinity,-1]
                    // This page is way off-screen to the left.
                    view.setAlpha(0);
                    view.setTranslationX(pageWidth);
                    view.setVisibility(View.INVISIBLE);
                } else if (position >= 1) { // [1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0);
                    view.setTranslationX(-pageWidth);
                    view.setVisibility(View.INVISIBLE);
                } else { // (-1,1)
                    // Fade the page as it moves away from the center
                    view.setAlpha(1 - Math.abs(position));
                    // Example: position 0.25 gives alpha 0.75 and a translationX of minus a
                    // quarter of the width, so the page fades where it stands.
                    view.setVisibility(View.VISIBLE);

                    // Counteract the default slide transition
                    view.setTranslationX(pageWidth * -position);

                }
            } else {
                // Any page that is not one of the two chosen ones is made invisible, wherever it
                // is.
                view.setAlpha(0);
                view.setVisibility(View.INVISIBLE);
                view.setTranslationX(pageWidth);
            }
        } else {
            super.transformPage(view, position);
        }
    }
}
