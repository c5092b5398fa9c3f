/*
 * Holds an inflated empty-state layout with a header, a subheader and an icon, and colors them for
 * a theme. create inflates the layout and looks up the three child views; bind then sets the
 * texts, a shared tint and the background. The root is inflated with no parent, so the caller can
 * place it in any container.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.gatherlibrarybrowser.R;

public class EmptyStateView {
    private View rootView;
    private TextView headerText;
    private TextView subheaderText;
    private ImageView iconView;

    public static EmptyStateView create(Activity activity) {
        EmptyStateView result = new EmptyStateView();
        LayoutInflater inflater = activity.getLayoutInflater();
        result.bindViews(inflater.inflate(R.layout.gather_assets_empty_view, null));
        return result;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The background is opaque black for the dark theme and opaque white otherwise, and the tint
     * colors both texts and the icon. iconId must name a drawable resource.
     */
    public void bind(Activity activity, boolean darkTheme, int tint, String primaryHint, String secondaryHint, int iconId) {
        int backgroundColor = darkTheme ? 0xff000000 : 0xffffffff;
        rootView.setBackground(new ColorDrawable(backgroundColor));
        headerText.setText(primaryHint);
        subheaderText.setText(secondaryHint);
        headerText.setTextColor(tint);
        subheaderText.setTextColor(tint);
        Drawable resource = ContextCompat.getDrawable(activity, iconId);
        DrawableCompat.setTint(resource, tint);
        iconView.setImageDrawable(resource);
    }

    /**
     * Must run before bind, which uses the three views looked up here.
     */
    protected void bindViews(View view) {
        rootView = view;
        headerText = (TextView) rootView.findViewById(R.id.empty_assets_lib_header);
        subheaderText = (TextView) rootView.findViewById(R.id.empty_assets_lib_subheader);
        iconView = (ImageView) rootView.findViewById(R.id.empty_assets_lib_icon);
    }
}
