/*
 * Checks that the keyboard helpers toggle the soft input as recorded by Robolectric's shadow input
 * method manager, first showing it for a focused field and then hiding it again.
 */
package com.adobe.creativelib.sdkcommon.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilsTest {

    @Test
    public void showsAndHidesTheKeyboard() {
        // setup() drives the activity through its start-up states, and the field becomes its whole
        // content view, so the field is attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // The shadow records show and hide requests made through the system input method manager,
        // and the assertions read its visibility flag.
        ShadowInputMethodManager keyboard = Shadows.shadowOf(
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        KeyboardUtils.requestFocusAndShowKeyboard(activity, field);
        assertTrue(keyboard.isSoftInputVisible());
        KeyboardUtils.hideKeyboard(activity, field);
        assertFalse(keyboard.isSoftInputVisible());
    }
}
