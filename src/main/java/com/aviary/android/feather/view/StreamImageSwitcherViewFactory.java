/*
 * A ViewSwitcher.ViewFactory whose makeView delegates to StreamImageSwitcher.makeView, using the
 * Context captured at creation, so the switcher builds each child itself.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.view.View;
import android.widget.ViewSwitcher;

final class StreamImageSwitcherViewFactory implements ViewSwitcher.ViewFactory {
    private final StreamImageSwitcher switcher;
    private final Context context;

    private StreamImageSwitcherViewFactory(StreamImageSwitcher switcher, Context context) {
        this.switcher = switcher;
        this.context = context;
    }

    public static ViewSwitcher.ViewFactory create(StreamImageSwitcher switcher, Context context) {
        return new StreamImageSwitcherViewFactory(switcher, context);
    }

    @Override
    public View makeView() {
        return switcher.makeView(context);
    }
}
