/*
 * Palette.PaletteAsyncListener that remembers the image Uri, position and view it was made for.
 * When palette generation finishes, onPaletteGenerated receives those same values together with
 * the palette, which ties each asynchronous result back to its request.
 */
package com.aviary.android.feather.streams;

import android.net.Uri;
import android.support.v7.graphics.Palette;
import android.view.View;

final class PaletteListener implements Palette.PaletteAsyncListener {
    private final GridFragment fragment;
    private final Uri uri;
    private final int position;
    private final View view;

    public static Palette.PaletteAsyncListener create(GridFragment fragment, Uri uri, int position, View view) {
        return new PaletteListener(fragment, uri, position, view);
    }

    private PaletteListener(GridFragment fragment, Uri uri, int position, View view) {
        this.fragment = fragment;
        this.uri = uri;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onGenerated(Palette palette) {
        fragment.onPaletteGenerated(uri, position, view, palette);
    }
}
