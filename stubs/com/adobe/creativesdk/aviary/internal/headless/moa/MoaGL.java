/*
 * Stand-in for the editor engine's GL bridge (native library, not available here): a surface holds
 * an image and the last render made on it, under a handle (the "bitmap pointer"). executeRecipe
 * runs a recipe through the engine stand-in Moa.executeRecipe, which cannot render the edits and
 * hands back a copy of the image; that copy becomes the surface's render, and the recipe's
 * package (read when it renders) the package of that render, which the editor hands on.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class MoaGL {
    private static final Map<Long, Bitmap[]> SURFACES = new HashMap<>();
    private static final Map<Long, byte[]> RECIPES = new HashMap<>();
    private static long lastHandle;

    private MoaGL() {
    }

    public static synchronized long createSurface(Bitmap source) {
        SURFACES.put(++lastHandle, new Bitmap[] {source, null});
        return lastHandle;
    }

    public static synchronized void releaseSurface(long handle) {
        SURFACES.remove(handle);
        RECIPES.remove(handle);
    }

    public static synchronized Bitmap getSource(long handle) {
        return SURFACES.containsKey(handle) ? SURFACES.get(handle)[0] : null;
    }

    public static synchronized Bitmap getRender(long handle) {
        return SURFACES.containsKey(handle) ? SURFACES.get(handle)[1] : null;
    }

    public static synchronized void clearRender(long handle) {
        if (SURFACES.containsKey(handle)) {
            SURFACES.get(handle)[1] = null;
        }
        RECIPES.remove(handle);
    }

    /** the package of the recipe of the surface's render, null without one */
    public static synchronized byte[] getRecipe(long handle) {
        return RECIPES.get(handle);
    }

    /** Renders the recipe of io on the surface's image; false without a surface or a result. */
    public static boolean executeRecipe(Moa.MoaStreamsIO io, long handle) {
        final Bitmap source = getSource(handle);
        if (null == source) {
            return false;
        }
        io.src = source;
        if (!Moa.executeRecipe(io)) {
            return false;
        }
        byte[] recipe = null;
        try {
            recipe = null == io.zipFile ? null : Files.readAllBytes(new File(io.zipFile).toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (MoaGL.class) {
            if (SURFACES.containsKey(handle)) {
                SURFACES.get(handle)[1] = io.dst;
                RECIPES.put(handle, recipe);
            }
        }
        return true;
    }
}
