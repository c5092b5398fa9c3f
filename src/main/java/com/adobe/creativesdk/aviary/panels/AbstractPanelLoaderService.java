/*
 * The editor tools' table: the label and icon of each tool.
 */
package com.adobe.creativesdk.aviary.panels;

import com.adobe.creativesdk.aviary.internal.content.ToolEntry;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.aviary.android.feather.R;

/**
 * Only a static lookup is declared here, so getToolEntry needs no instance, and being abstract the
 * class itself cannot be instantiated.
 */
public abstract class AbstractPanelLoaderService {

    /**
     * Builds a new ToolEntry on each call that pairs the tool with its label string resource and
     * its icon drawable resource, so two calls for the same tool return distinct objects. Every
     * case here passes the same placeholder drawable, so only the label resource tells the entries
     * apart.
     */
    public static ToolEntry getToolEntry(ToolsFactory.Tools tool) {
        // Java's switch on an enum dereferences its argument, so a null tool throws
        // NullPointerException before any case is tested.
        switch (tool) {
            case CROP:
                // Example: CROP yields ToolEntry(CROP, feather_tool_label_crop,
                // feather_tool_ic_placeholder). A new tool needs its own label string and a case
                // here, or it falls through to default.
                return new ToolEntry(tool, R.string.feather_tool_label_crop, R.drawable.feather_tool_ic_placeholder);
            case ORIENTATION:
                return new ToolEntry(tool, R.string.feather_tool_label_orientation, R.drawable.feather_tool_ic_placeholder);
            case DRAW:
                return new ToolEntry(tool, R.string.feather_tool_label_draw, R.drawable.feather_tool_ic_placeholder);
            case ENHANCE:
                return new ToolEntry(tool, R.string.feather_tool_label_enhance, R.drawable.feather_tool_ic_placeholder);
            case BLUR:
                return new ToolEntry(tool, R.string.feather_tool_label_blur, R.drawable.feather_tool_ic_placeholder);
            case BLEMISH:
                return new ToolEntry(tool, R.string.feather_tool_label_blemish, R.drawable.feather_tool_ic_placeholder);
            case WHITEN:
                return new ToolEntry(tool, R.string.feather_tool_label_whiten, R.drawable.feather_tool_ic_placeholder);
            case REDEYE:
                return new ToolEntry(tool, R.string.feather_tool_label_redeye, R.drawable.feather_tool_ic_placeholder);
            case SPLASH:
                return new ToolEntry(tool, R.string.feather_tool_label_splash, R.drawable.feather_tool_ic_placeholder);
            case MEME:
                return new ToolEntry(tool, R.string.feather_tool_label_meme, R.drawable.feather_tool_ic_placeholder);
            case FOCUS:
                return new ToolEntry(tool, R.string.feather_tool_label_focus, R.drawable.feather_tool_ic_placeholder);
            case VIGNETTE:
                return new ToolEntry(tool, R.string.feather_tool_label_vignette, R.drawable.feather_tool_ic_placeholder);
            case OVERLAYS:
                return new ToolEntry(tool, R.string.feather_tool_label_overlays, R.drawable.feather_tool_ic_placeholder);
            case EFFECTS:
                return new ToolEntry(tool, R.string.feather_tool_label_effects, R.drawable.feather_tool_ic_placeholder);
            case STICKERS:
                return new ToolEntry(tool, R.string.feather_tool_label_stickers, R.drawable.feather_tool_ic_placeholder);
            case ADJUST:
                return new ToolEntry(tool, R.string.feather_tool_label_adjust, R.drawable.feather_tool_ic_placeholder);
            case FRAMES:
                return new ToolEntry(tool, R.string.feather_tool_label_frames, R.drawable.feather_tool_ic_placeholder);
            case SHARPNESS:
                return new ToolEntry(tool, R.string.feather_tool_label_sharpness, R.drawable.feather_tool_ic_placeholder);
            case PERSPECTIVE:
                return new ToolEntry(tool, R.string.feather_tool_label_perspective, R.drawable.feather_tool_ic_placeholder);
            case TEXT:
                return new ToolEntry(tool, R.string.feather_tool_label_text, R.drawable.feather_tool_ic_placeholder);
            case LIGHTING:
                return new ToolEntry(tool, R.string.feather_tool_label_lighting, R.drawable.feather_tool_ic_placeholder);
            case COLOR:
                return new ToolEntry(tool, R.string.feather_tool_label_color, R.drawable.feather_tool_ic_placeholder);
            // Any Tools constant without a case here gets null instead of an exception, so callers
            // must check the result for null. A constant added to the enum without a matching case
            // yields no entry and raises no error.
            default:
                return null;
        }
    }
}
