/*
 * Checks the preference flags behind the app's tooltips and the naming of the image files it
 * writes, using Robolectric's application context. Each test is one sequence of calls, and every
 * assertion depends on the calls before it.
 */
package com.aviary.android.feather.util;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tooltipIsShownOnceAndLongPressEveryThirdTime() {
        AppPreferences settings = AppPreferences.getInstance(context);
        // the stream screen reads the flag with false and marks it with true
        assertFalse(settings.checkDiscoverTooltip(false));
        // Marking returns the value the flag held before the call, so it still reads false here;
        // only the next read sees the mark.
        assertFalse(settings.checkDiscoverTooltip(true));
        assertTrue(settings.checkDiscoverTooltip(false));
        assertTrue(settings.shouldShowRecipeTooltip());
        settings.setRecipeTooltipShown();
        assertFalse(settings.shouldShowRecipeTooltip());

        // The long-press check answers true on the first call and then on every third one, as
        // traced below: true, false, false, true.
        assertTrue(settings.isLongPressTooltipEnabled());
        assertFalse(settings.isLongPressTooltipEnabled());
        assertFalse(settings.isLongPressTooltipEnabled());
        assertTrue(settings.isLongPressTooltipEnabled());
        settings.checkLongPressTooltip(true);
        assertFalse(settings.isLongPressTooltipEnabled());
    }

    @Test
    public void safeImageFileSkipsNamesThatExist() throws Exception {
        File first = ImageFileUtils.getSafeImageFile(context, Bitmap.CompressFormat.JPEG, true);
        assertTrue(first.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // Creating the first file takes its name, so the later JPEG call must return another file.
        // Both calls can fall in the same second, which is why the pattern allows an _1 suffix.
        assertTrue(first.createNewFile());
        File second = ImageFileUtils.getSafeImageFile(context, Bitmap.CompressFormat.PNG, true);
        assertTrue(second.getName().endsWith(".png"));
        File third = ImageFileUtils.getSafeImageFile(context, Bitmap.CompressFormat.JPEG, true);
        assertNotEquals(first, third);
        assertTrue(third.getName().matches("IMG_\\d{8}_\\d{6}(_1)?\\.jpg"));

        // The temp file has a fixed name and sits in a directory with a .nomedia marker, which
        // keeps Android's media scanner from indexing it.
        File temp = ImageFileUtils.getTempFile(context);
        assertEquals("tmp.jpg", temp.getName());
        assertTrue(new File(temp.getParentFile(), ".nomedia").exists());
    }
}
