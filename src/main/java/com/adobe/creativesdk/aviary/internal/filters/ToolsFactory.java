/*
 * The editor's tools, as named in recipes, settings and usage counts.
 */
package com.adobe.creativesdk.aviary.internal.filters;

public final class ToolsFactory {

    /**
     * Declaration order fixes ordinal() and the order of getToolNames, so inserting or moving a
     * constant changes both.
     */
    public enum Tools {
        CROP, ORIENTATION, DRAW, ENHANCE, BLUR, BLEMISH, WHITEN, REDEYE, SPLASH, MEME, FOCUS, VIGNETTE, OVERLAYS, EFFECTS,
        STICKERS, ADJUST, FRAMES, SHARPNESS, PERSPECTIVE, TEXT, LIGHTING, COLOR
    }

    private ToolsFactory() {
    }

    /**
     * Returns a new array on each call, in declaration order, holding each constant's name():
     * "CROP" first and "COLOR" last.
     */
    public static String[] getToolNames() {
        final Tools[] tools = Tools.values();
        final String[] names = new String[tools.length];
        for (int i = 0; i < tools.length; i++) {
            names[i] = tools[i].name();
        }
        return names;
    }
}
