/*
 * Stand-in for the image editor's controller (the editor is not part of this project): what a tool
 * panel is built on. It holds the editor screen, its image view y(), the bar that holds a panel's
 * own view, the recipe file the editor was opened with c(), and it passes a panel's result, its
 * apply button state and its progress to the screen (Host).
 */
package com.adobe.creativesdk.aviary.internal;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.adobe.creativesdk.aviary.opengl.AviaryGLTextureView;
import com.adobe.creativesdk.aviary.panels.AbstractPanel;

import java.io.File;

public class a_2 {

    /** The editor screen, told what its panel does. */
    public interface Host {
        void onPanelResult(AbstractPanel panel, Bitmap result);

        void setApplyEnabled(boolean enabled);

        void setProgressVisible(boolean visible);
    }

    private final AdobeImageEditorActivity activity;
    private final AviaryGLTextureView imageView;
    private final ViewGroup optionsContainer;
    private final File recipe;

    public <A extends AdobeImageEditorActivity & Host> a_2(A activity, AviaryGLTextureView imageView, ViewGroup optionsContainer, File recipe) {
        this.activity = activity;
        this.imageView = imageView;
        this.optionsContainer = optionsContainer;
        this.recipe = recipe;
    }

    public AdobeImageEditorActivity getContext() {
        return activity;
    }

    public AviaryGLTextureView y() {
        return imageView;
    }

    public ViewGroup getOptionsContainer() {
        return optionsContainer;
    }

    /** the recipe file the editor was opened with, null without one */
    public File c() {
        return recipe;
    }

    public Object getService(Class<?> type) {
        return activity.B().a(type);
    }

    public void onPanelResult(AbstractPanel panel, Bitmap result) {
        ((Host) activity).onPanelResult(panel, result);
    }

    public void setApplyEnabled(boolean enabled) {
        ((Host) activity).setApplyEnabled(enabled);
    }

    public void setProgressVisible(boolean visible) {
        ((Host) activity).setProgressVisible(visible);
    }
}
