/*
 * Chooses the detail layout resource for an edit action by its tool.
 */
package com.aviary.android.feather.view.streams;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.aviary.android.feather.R;

public final class ToolLayoutMapper {
    @LayoutRes
    public static int getLayoutRes(@NonNull ActionListParser.EditAction action) {
        @LayoutRes int layout = 0;
        final ToolsFactory.Tools tool = action.getTool();

        // A null tool throws NullPointerException in the enum switch. Tools not listed fall
        // through and return 0, which callers must treat as "no layout".
        switch (tool) {
            case ADJUST:
            case COLOR:
            case LIGHTING:
                layout = R.layout.com_adobe_image_app_streams_item_detail_adjust;
                break;
        }

        return layout;
    }
}
