/*
 * Tab layout that draws every tab label, single-line and upper-case, in a font loaded from the
 * app's assets. Each constructor loads the typeface. The addTab override restyles the tab view
 * just added by finding it at the tab's position in the layout's first child, the tab strip.
 */
package com.adobe.creativesdk.foundation.internal.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CustomFontTabLayout extends TabLayout {

    private Typeface typeface;

    public CustomFontTabLayout(Context context) {
        super(context);
        loadFont();
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont();
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFont();
    }

    private void loadFont() {
        // The asset is read once per instance, on construction, and reused for all tabs.
        typeface = Typeface.createFromAsset(getContext().getAssets(),  "fonts/AdobeClean-SemiLight.otf");
    }

    public void addTextTab(String tabName) {
        ViewGroup tabstrip = (ViewGroup)this.getChildAt(0);
        this.addTab(this.newTab().setText(tabName));

        // The new tab is the last child of the strip; its child at index 1 is cast to
        // AppCompatTextView and styled again.
        ViewGroup tab = (ViewGroup)tabstrip.getChildAt(getTabCount() - 1);
        AppCompatTextView tabChild = (AppCompatTextView)tab.getChildAt(1);
        tabChild.setTypeface(typeface, Typeface.NORMAL);
        tabChild.setSingleLine(true);
        tabChild.setAllCaps(true);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        ViewGroup tabstrip = (ViewGroup)this.getChildAt(0);
        ViewGroup tabChild = (ViewGroup)tabstrip.getChildAt(tab.getPosition());
        // Every TextView child is styled, whatever its index.
        for(int i = 0; i < tabChild.getChildCount(); i++) {
            View child = tabChild.getChildAt(i);
            if(child instanceof TextView) {
                TextView textView = (TextView)child;
                textView.setTypeface(typeface, Typeface.NORMAL);
                textView.setSingleLine(true);
                textView.setAllCaps(true);
            }
        }
    }


}
