/*
 * Runs the colour component screens under Robolectric and drives them through views and the shared
 * ColorController singleton. The edit screen must show the title from its extras, switch rules
 * from its spinner and move the base swatch when the wheel is dragged. The theme list must load a
 * theme's swatches into the controller. A signed-out component must build no pages. The name
 * editor must trim its input, and the delete confirmation must answer with RESULT_OK or
 * RESULT_CANCELED. Results are read back from the swatch views' background colours and from
 * Robolectric's record of each activity's result.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.adobe.creativesdk.color.R;
import com.adobe.creativesdk.color.internal.controller.ColorController;
import com.adobe.creativesdk.color.internal.controller.harmony.HarmonyEngine;
import com.adobe.creativesdk.color.internal.enums.ColorComponentBundleKeys;
import com.adobe.creativesdk.color.internal.enums.EditNameBundleKeys;
import com.adobe.creativesdk.color.internal.util.BundleWrapper;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ColorActivitiesTest {

    /**
     * Reads the colour of the index-th swatch from its background; a background that is not a
     * ColorDrawable throws ClassCastException.
     */
    private static int swatchColor(Activity activity, int index) {
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.csdkcolor_swatches);
        return ((ColorDrawable) row.getChildAt(index).getBackground()).getColor();
    }

    @Test
    public void editScreenAppliesTheChosenHarmonyRule() {
        BundleWrapper<ColorComponentBundleKeys> extras = new BundleWrapper<>();
        extras.put(ColorComponentBundleKeys.ACTIONBAR_TITLE, "My theme");
        Intent intent = new Intent().putExtras(extras.toBundle());
        ColorThemeEditActivity activity = Robolectric.buildActivity(ColorThemeEditActivity.class, intent).setup().get();
        assertEquals("My theme", activity.getSupportActionBar().getTitle());

        // The screen and the test share this singleton, so what the test sets here shows up in the
        // activity's swatches.
        ColorController controller = ColorController.getInstance();
        controller.setRule(HarmonyEngine.Rule.CUSTOM, null);
        // Under the custom rule each slot is set to HSV {0, 0, 1}, plain white, going from 4 down
        // to 0, which leaves index 0 selected before the click on swatch 2.
        for (int i = 4; i >= 0; i--) {
            controller.setSelectedIndex(i, null);
            controller.setColor(new float[] { 0f, 0f, 1f }, null, false);
        }
        ((ViewGroup) activity.findViewById(R.id.csdkcolor_swatches)).getChildAt(2).performClick();
        ((Spinner) activity.findViewById(R.id.csdkcolor_rule)).setSelection(HarmonyEngine.Rule.COMPLEMENTARY.ordinal());
        // The spinner reports its selection through a posted message, so the main looper must run
        // before the rule changes.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HarmonyEngine.Rule.COMPLEMENTARY, controller.getRule());

        // drag the base swatch (index 2) from the wheel's centre to its right edge: hue 0, full
        // saturation; its neighbours take the opposite hue
        View wheel = activity.findViewById(R.id.csdkcolor_hs_picker);
        // Starts at the wheel's centre; the move goes 1000 px to the right, far past the wheel,
        // and is expected to land at hue 0 with full saturation.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 1000, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 1000, y, 0));

        assertEquals(2, controller.getSelectedIndex());
        assertEquals(Color.RED, swatchColor(activity, 2));
        // Under the complementary rule the slot after the base takes the opposite hue, 0 + 180,
        // which is cyan.
        assertEquals(Color.CYAN, swatchColor(activity, 3));
    }

    @Test
    public void themeListLoadsATheme() {
        ArrayList<String> themes = new ArrayList<>();
        // A theme of five swatches in order red, green, blue, white and black, with RGB channels
        // from 0 to 255; index 2, the base, is blue.
        themes.add("{\"name\":\"Fjord\",\"swatches\":[[{\"value\":{\"r\":255,\"g\":0,\"b\":0}}],[{\"value\":{\"r\":0,\"g\":255,\"b\":0}}],"
                + "[{\"value\":{\"r\":0,\"g\":0,\"b\":255}}],[{\"value\":{\"r\":255,\"g\":255,\"b\":255}}],"
                + "[{\"value\":{\"r\":0,\"g\":0,\"b\":0}}]]}");
        Bundle extras = new Bundle();
        // The key is the enum constant's name, the same key the component reads its theme list
        // under.
        extras.putStringArrayList(ColorComponentBundleKeys.APP_THEMES.name(), themes);
        ColorComponentActivity activity = Robolectric.buildActivity(ColorComponentActivity.class,
                new Intent().putExtras(extras)).setup().get();

        // The second tab switches the pager to page 1, the theme list.
        activity.findViewById(R.id.adobe_csdk_tab2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.adobe_csdk_pager)).getCurrentItem());
        ListView list = (ListView) activity.pageFragments[1].getView();
        assertEquals("Fjord", list.getAdapter().getItem(0));
        // Clicking position 0 with no view loads the theme into the controller.
        list.performItemClick(null, 0, 0);

        assertEquals(Color.BLUE, Color.HSVToColor(ColorController.getInstance().getColor(2)));
        assertEquals(Color.GREEN, swatchColor(activity, 1));

        // the next rule starts from the theme's base colour (blue, hue 240), not one moved by the
        // other swatches
        ColorController.getInstance().setRule(HarmonyEngine.Rule.ANALOGOUS, null);
        assertEquals(Color.BLUE, Color.HSVToColor(ColorController.getInstance().getColor(2)));
        // Analogous puts the next slot 20 degrees above the base: 240 + 20 = 260, within half a
        // degree.
        assertEquals(260f, ColorController.getInstance().getColor(3)[0], 0.5f);
    }

    @Test
    public void signedOutComponentShowsOnlyTheSignInMessage() {
        // signed out at the IMS stand-in itself: screens left by other tests may sign in again
        // when the manager reports a logout
        AdobeAuthIdentityManagementService.getSharedInstance().signOut();
        // The finally block signs the local user back in so that later tests start signed in even
        // if an assertion here fails.
        try {
            ColorComponentActivity activity = Robolectric.buildActivity(ColorComponentActivity.class).setup().get();
            // No adapter on the pager means no pages were built, leaving only the sign-in message.
            assertEquals(null, ((ViewPager) activity.findViewById(R.id.adobe_csdk_pager)).getAdapter());
        } finally {
            AdobeAuthIdentityManagementService.getSharedInstance().signInLocalUser();
        }
    }

    @Test
    public void editNameReturnsTheTrimmedName() {
        BundleWrapper<EditNameBundleKeys> extras = new BundleWrapper<>();
        extras.put(EditNameBundleKeys.TITLE, "Name");
        extras.put(EditNameBundleKeys.DONE_BUTTON_TEXT, "Done");
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class,
                new Intent().putExtras(extras.toBundle())).setup().get();
        EditText field = (EditText) activity.findViewById(R.id.adobe_csdk_edit_text);

        // Input of only spaces trims to nothing, which must keep the done button disabled.
        field.setText("   ");
        assertFalse(activity.findViewById(R.id.adobe_csdk_edit_button).isEnabled());
        field.setText(" Sea ");
        activity.findViewById(R.id.adobe_csdk_edit_button).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The name comes back through the result extras with its surrounding spaces removed.
        assertEquals("Sea", new BundleWrapper<EditNameBundleKeys>(shadow.getResultIntent().getExtras()).get(EditNameBundleKeys.CURRENT_NAME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteConfirmationAnswersRemoveOrCancel() {
        // Each answer uses its own activity because a click finishes the activity it was made on.
        DeleteColorItemConfirmActivity remove = Robolectric.buildActivity(DeleteColorItemConfirmActivity.class).setup().get();
        remove.findViewById(R.id.adobe_csdk_remove_button).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(remove).getResultCode());

        DeleteColorItemConfirmActivity cancel = Robolectric.buildActivity(DeleteColorItemConfirmActivity.class).setup().get();
        cancel.findViewById(R.id.adobe_csdk_cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(cancel).getResultCode());
        assertTrue(cancel.isFinishing());
    }
}
