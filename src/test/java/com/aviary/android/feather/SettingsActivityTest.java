package com.aviary.android.feather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The settings screen: its preferences, clearing the cache, the photo sources and tool order screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class)
public class SettingsActivityTest {

    @Test
    public void preferencesOpenTheirScreensAndClearTheCache() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertEquals(6, screen.getPreferenceCount());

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
}
