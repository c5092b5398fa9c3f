/*
 * Covers the settings screen and checks that the values chosen there reach the editor intent
 * started from the home screen. The first test calls preference click listeners directly and reads
 * back the started activities and sent broadcasts. The second taps rows by position through
 * choose() and edits the tool order on its own screen. It then picks a gallery photo on a fresh
 * home screen and reads the editor's extras. Both tests depend on the row order and the dialog
 * item order that the settings resources define.
 */
package com.aviary.android.feather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The settings screen: its preferences, clearing the cache, the photo sources and tool order screens; the editor gets them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class)
public class SettingsActivityTest {

    @Test
    public void preferencesOpenTheirScreensAndClearTheCache() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the preference fragment finish attaching before it is found in the content
        // frame.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // There are six preferences. This test reaches three by key; the other test reaches rows
        // by position.
        assertEquals(6, screen.getPreferenceCount());

        // Calling the listener directly skips the row view. Each listener starts its screen, and
        // the intents are popped in the order the listeners fired.
        screen.findPreference("feather_app_photo_sources").getOnPreferenceClickListener()
            .onPreferenceClick(screen.findPreference("feather_app_photo_sources"));
        assertEquals(SourceSelectionActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.findPreference("feather_app_tool_order").getOnPreferenceClickListener()
            .onPreferenceClick(screen.findPreference("feather_app_tool_order"));
        assertEquals(ToolOrderSettingActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        screen.findPreference("feather_app_clear_cache").getOnPreferenceClickListener()
            .onPreferenceClick(screen.findPreference("feather_app_clear_cache"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling the dialog sends no broadcast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        screen.findPreference("feather_app_clear_cache").getOnPreferenceClickListener()
            .onPreferenceClick(screen.findPreference("feather_app_clear_cache"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("aviary.intent.action.CLEAR_CACHE", sent.get(0).getAction());
    }

    /** a tap on a row of the settings, then on the item of the dialog it opens (a frame later) */
    private static void choose(ListView rows, int row, int item) {
        // With a null view, performItemClick still reaches the list's item listener for that
        // position.
        rows.performItemClick(null, row, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A negative item skips the dialog step, for rows that toggle or open another screen
        // instead.
        if (item >= 0) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chosenSettingsGoWithThePhotoToTheEditor() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) activity.findViewById(android.R.id.list);
        choose(rows, 0, 0); // quality: 80
        choose(rows, 1, 2); // size: 5 MP
        choose(rows, 2, -1); // no vibration
        // Row 3 is left as it is. The tool order screen is built from the very intent that row 4
        // started.
        choose(rows, 4, -1); // tool order: the first tool leaves the editor
        ToolOrderSettingActivity order = Robolectric.buildActivity(ToolOrderSettingActivity.class,
            shadowOf(activity).getNextStartedActivity()).setup().get();
        // Clicking the first row removes tools[0] from the editor's list.
        order.getListAdapter().getView(0, null, order.getListView()).performClick();

        // A fresh home screen reads the stored settings when it builds the editor intent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.fab_gallery).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        // Answering the gallery chooser with a media URI makes the home screen start the editor
        // for result.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(80, editor.getIntExtra("output-quality", 0));
        assertEquals(5, editor.getIntExtra("output-hires-megapixels", 0));
        assertTrue(editor.getBooleanExtra("tools-vibration-disabled", false));
        String[] tools = activity.getResources().getStringArray(R.array.feather_standalone_tools);
        // copyOfRange(tools, 1, length) is the default list without its first tool, matching the
        // removal above.
        assertArrayEquals(Arrays.copyOfRange(tools, 1, tools.length), editor.getStringArrayExtra("tools-list"));
    }
}
