/*
 * The overlay that offers the import options over a capture screen. Only its removal is called:
 * the capture screen holds one when shown and takes it down on back.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GatherImportOptionsOverlay extends FrameLayout {

    public interface OverlayListener {
    }

    private OverlayListener listener;

    public GatherImportOptionsOverlay(Context context) {
        super(context);
    }

    public void setOverlayListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void removeFromView(ViewGroup root) {
        root.removeView(this);
    }
}
