/*
 * Tests the library-name dialog of the asset picker and the cancel path of the asset presenter.
 * The first test shows the picker's dialog on an AppCompat activity and types a name. It then
 * checks that the text field filters characters, that the positive button is enabled only when
 * there is text, and that the listener gets the trimmed name. The second test starts a presenter,
 * cancels its dialog, and checks that the load-state listener received a single false.
 */
package com.adobe.creativeapps.gathercorelibrary.fragments;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.presenter.AssetPresenter;
import com.adobe.creativeapps.gathercorelibrary.views.LibraryNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssetPickerFragmentTest {

    @Test
    public void newLibraryNameIsFilteredAndHandedOn() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The support AlertDialog needs an AppCompat theme to inflate.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        // Cancels are recorded as null, so submissions and cancels share one ordered list.
        final List<String> names = new ArrayList<>();
        AssetPickerFragment picker = new AssetPickerFragment(activity);
        picker.setListener(new LibraryNameDialog.AssetPickerListener() {
            @Override
            public void onNameSubmitted(String name) {
                names.add(name);
            }

            @Override
            public void onCancelled() {
                names.add(null);
            }
        });
        picker.showDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the field empty, the positive button starts disabled.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        EditText name = (EditText) dialog.findViewById(R.id.editText);
        name.setText(" Mood/board: blue ");
        // The filter drops '/' and ':' as they are typed but keeps spaces: " Mood/board: blue "
        // becomes " Moodboard blue ".
        assertEquals(" Moodboard blue ", name.getText().toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, so the listener has been called before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Trimmed on submit: " Moodboard blue " becomes "Moodboard blue".
        assertEquals("Moodboard blue", names.get(0));
    }

    @Test
    public void presenterTellsItsListenerWhenThePickerIsCancelled() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        final List<Boolean> states = new ArrayList<>();
        AssetPresenter presenter = new AssetPresenter(activity);
        // Each load state the presenter reports is appended in order.
        presenter.setLoadStateListener(states::add);
        presenter.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one report, false, and no true before it.
        assertEquals(Arrays.asList(false), states);
    }
}
