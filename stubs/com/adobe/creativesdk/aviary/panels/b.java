/*
 * Stand-in for the image editor's options panel (the editor's tool UI is not part of this
 * project): a tool panel with a view of its own below the image, made by b(inflater, parent) when
 * the panel is created and given by l(); the host puts it in its options bar.
 */
package com.adobe.creativesdk.aviary.panels;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.aviary.internal.content.ToolEntry;

public abstract class b extends AbstractPanel {
    private ViewGroup optionView;

    public b(com.adobe.creativesdk.aviary.internal.a_2 controller, ToolEntry entry) {
        super(controller, entry);
    }

    @Override
    public void a(Bitmap bitmap, Bundle options, PanelSaveState savedInstanceState) {
        optionView = b(LayoutInflater.from(r()), e_3.getOptionsContainer());
        super.a(bitmap, options, savedInstanceState);
    }

    protected abstract ViewGroup b(LayoutInflater inflater, ViewGroup parent);

    public View l() {
        return optionView;
    }
}
