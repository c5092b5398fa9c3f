/*
 * Stand-in for the editor engine's call builder (native engine not here): gathers the source
 * bitmap and the actions' JSON into a Moa.MoaJniIO.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.content.Context;
import android.graphics.Bitmap;

public final class MoaJniIOBuilder {
    private final Moa.MoaJniIO io = new Moa.MoaJniIO();

    public MoaJniIOBuilder(Context context) {
    }

    public MoaJniIOBuilder withBitmap(Bitmap bitmap) {
        io.input = bitmap;
        return this;
    }

    public MoaJniIOBuilder withJson(String json) {
        io.json = json;
        return this;
    }

    public Moa.MoaJniIO build() {
        return io;
    }
}
