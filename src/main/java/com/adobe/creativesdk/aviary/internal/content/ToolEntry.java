/*
 * One editor tool with its label and icon.
 */
package com.adobe.creativesdk.aviary.internal.content;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;

/**
 * Immutable pairing of a tool with the resource ids of its label and icon; all three fields are
 * final and set once by the constructor.
 */
public final class ToolEntry {
    public final ToolsFactory.Tools tool;
    public final int labelResId;
    public final int iconResId;

    public ToolEntry(ToolsFactory.Tools tool, int labelResId, int iconResId) {
        this.tool = tool;
        this.labelResId = labelResId;
        this.iconResId = iconResId;
    }
}
