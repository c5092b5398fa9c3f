/*
 * Tests MainActivity, reached the way the launcher reaches it: launch() resolves the launcher
 * intent through the package manager and sets up that activity with a controller. @Before signs
 * the user out and @After tears the activity down and signs in again, so each test starts signed
 * out. Sign-in and sign-out are driven by posting LaunchConfig events with codes 1 and 3 on
 * AppEventBus, and the tests check the resulting dialogs, billing authentication state and
 * snackbar.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.aviary.android.feather.b.LaunchConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<? extends Activity> controller;

    /** the sign-in stand-in starts with its local user signed in */
    @Before
    public void signOut() {
        AdobeAuthManager.sharedAuthManager().logout();
    }

    @After
    public void finish() {
        // Runs the rest of the lifecycle in order so that the activity does not stay alive into
        // the next test.
        controller.pause().stop().destroy();
        // Signs in again, so that the signed-in state at the start of each test does not depend on
        // what earlier tests did.
        AdobeAuthManager.sharedAuthManager().login(null);
    }

    private MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() runs create, start, resume and visible, and the idle after it lets posted work
        // finish before assertions.
        controller = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup();
        ShadowLooper.idleMainLooper();
        // The cast makes the test fail if the launcher activity is not MainActivity.
        return (MainActivity) controller.get();
    }

    @Test
    public void startsFromTheLauncherWithHomeScreenAndBottomTabs() throws Exception {
        MainActivity home = launch();

        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.app_name), toolbar.getTitle().toString());
        assertTrue(home.findViewById(R.id.fab_menu).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.overlay).getVisibility());

        BottomNavigation tabs = home.getBottomNavigation();
        assertTrue(tabs.isShown());
        assertEquals(4, tabs.getMenuItemCount());
        assertEquals("Photos", tabs.getMenuItemTitle(0));
        assertEquals("Explore", tabs.getMenuItemTitle(1));
        assertEquals("Discover", tabs.getMenuItemTitle(2));
        assertEquals("Profile", tabs.getMenuItemTitle(3));
        assertEquals(0, tabs.getSelectedIndex());
    }

    @Test
    public void aPhotoFromTheGalleryOpensTheEditor() throws Exception {
        MainActivity home = launch();

        home.findViewById(R.id.fab_gallery).performClick();
        // The FAB starts its request for a result, so the request is read from the for-result
        // queue.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Passing the chooser intent matches the pending request, and the activity then starts the
        // editor on the picked photo.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("aviary.intent.action.EDIT", editor.getAction());
        assertEquals(FeatherStandaloneActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());
        assertEquals("Gallery", editor.getStringExtra("source-type"));
        assertNotNull(editor.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void signsInFromTheDialogAndOutWithASnackbar() throws Exception {
        MainActivity home = launch();

        // Code 1 brings up a dialog; accepting it must leave the billing service authenticated.
        AppEventBus.getInstance().post(new LaunchConfig(home, 1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getBillingService().isAuthenticated());

        // Code 3 with a user signed in signs out and shows a snackbar with the logged-out message.
        AppEventBus.getInstance().post(new LaunchConfig(home, 3));
        ShadowLooper.idleMainLooper();
        assertFalse(home.getBillingService().isAuthenticated());
        // The snackbar's text view is found under the activity's coordinator layout by the design
        // library's id.
        TextView message = (TextView) home.getCoordinatorLayout().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(home.getString(R.string.feather_standalone_logged_out_message), message.getText().toString());
    }

    @Test
    public void signingOutWithoutAUserShowsAnError() throws Exception {
        MainActivity home = launch();

        // No user is signed in here, because @Before logged out, so code 3 must show an error
        // dialog rather than a snackbar.
        AppEventBus.getInstance().post(new LaunchConfig(home, 3));
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.feather_an_error_occurred), shadowOf(dialog).getTitle().toString());
    }
}
