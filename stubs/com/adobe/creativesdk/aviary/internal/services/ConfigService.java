/*
 * Stand-in for the image editor's configuration service (the editor is not part of this
 * project): g(id), a dimension resource in pixels.
 */
package com.adobe.creativesdk.aviary.internal.services;

import android.content.Context;

public class ConfigService {
    private final Context context;

    public ConfigService(Context context) {
        this.context = context;
    }

    public int g(int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
