/*
 * Tests the share screen and its neighbours against the stream test server. They cover handing an
 * edited image from the editor through the home screen, sharing to an app or through the chooser,
 * and the publish form both signed in and signed out. They also cover push registration and the
 * undo-redo test screen. share() opens the share screen as the editor would, fillInAndPublish
 * drives the form to a publish tap, and awaitService polls the services the app starts. Each test
 * resets the preferences singleton first and tears down the last controller afterwards. Tests that
 * sign out log back in inside finally.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;

import com.adobe.creativesdk.aviary_streams.StreamsTestBase;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.aviary_streams.services.PublishIntentService;
import com.aviary.android.feather.util.AppPreferences;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends StreamsTestBase {
    /**
     * The token of the local account. Both savePublicProfile and the push test add this account to
     * the server.
     */
    private static final String LOCAL_TOKEN = "token-local-user";
    /**
     * Holds whichever activity the test built last, so destroy() can tear it down. The wildcard
     * type fits the different activity classes the tests build.
     */
    private ActivityController<?> controller;

    /** the preferences are a process singleton holding the first application's: start them again */
    @Before
    public void freshPreferences() throws Exception {
        // Reflection nulls the static field, so the next getInstance call builds preferences for
        // this test's application.
        java.lang.reflect.Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void destroy() {
        if (null != controller) {
            controller.pause().stop().destroy();
        }
    }

    private Uri photo() throws Exception {
        // Writes a 4 by 2 PNG. A flip does not change the size, so the saved width stays 4.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The share screen as the editor opens it: an edited image of a session. */
    private ShareActivity share() throws Exception {
        // The session id of 42 and the changed flag are what the editor's answer carries. The
        // publish test expects 42 to come back.
        Intent intent = new Intent(context, ShareActivity.class).setData(photo())
                .putExtra("session-id", 42L).putExtra("bitmap-changed", true);
        controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return (ShareActivity) controller.get();
    }

    @Test
    public void theEditorOpenedFromTheGalleryEditsAndHandsTheImageToTheShareScreen() throws Exception {
        // The gallery button starts a chooser for result. Answering it with the photo starts the
        // editor for result.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = (MainActivity) controller.get();
        home.findViewById(R.id.fab_gallery).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo()));
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;

        ActivityController<FeatherStandaloneActivity> editorController = Robolectric.buildActivity(FeatherStandaloneActivity.class, edit).setup();
        FeatherStandaloneActivity editor = editorController.get();
        // flip and apply finish here without any looper idling, since isFinishing is asserted
        // straight after.
        editor.flip();
        editor.apply();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri output = edit.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertEquals(4, saved.getWidth());

        // the editor only answers; the home screen that started it opens the one share screen
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(edit, shadowOf(home).getNextStartedActivity());
        assertEquals(output, next.getData());
        assertTrue(next.getBooleanExtra("bitmap-changed", false));
        // Any non-zero value shows that the home screen passed a session along.
        assertTrue(next.getLongExtra("session-id", 0) != 0);
        editorController.destroy();
    }

    @Test
    public void sharesToAPresetAppOrThroughTheChooser() throws Exception {
        // Installing a package with this name lets the first preset resolve to it.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(context.getPackageManager()).installPackage(instagram);
        ShareActivity activity = share();

        // preset0 sends the image straight to that package. preset3 instead wraps a JPEG send in
        // the system chooser.
        activity.findViewById(R.id.preset0).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(activity.getIntent().getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.preset3).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, open.getAction());
        assertEquals("image/jpeg", open.getType());
    }

    private void savePublicProfile() throws Exception {
        // Adds the account, then posts a first and last name to the server's profile API with
        // OkHttp, authorised by the same token.
        server.addAccount(LOCAL_TOKEN, "local-user", "local-user@localhost", "Local", "User", true);
        Request saveProfile = new Request.Builder().url(server.getBaseUrl() + "api/v2/profile").header("Authorization", "Bearer " + LOCAL_TOKEN)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"first_name\":\"Local\",\"last_name\":\"User\"}")).build();
        // The response is closed at once, because only the change on the server matters.
        new OkHttpClient().newCall(saveProfile).execute().close();
    }

    /** Opens the publish form, fills it in and taps publish. */
    private void fillInAndPublish(ShareActivity activity) {
        // The publish action shows but stays disabled until a title, a category and the switch are
        // set.
        activity.findViewById(R.id.publish_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.share_publish_action).isShown());
        assertFalse(activity.findViewById(R.id.share_publish_action).isEnabled());
        ((EditText) activity.findViewById(R.id.EditText04)).setText("Sunset");
        PublishFragment form = (PublishFragment) activity.getSupportFragmentManager().findFragmentById(R.id.share_publish_container);
        // Calls the category callback directly with a do-nothing dialog and index 0, so values[0]
        // is the expected category id.
        form.onCategorySelected(new DialogInterface() {
            @Override
            public void cancel() {
            }

            @Override
            public void dismiss() {
            }
        }, 0);
        // Flipping the switch is what makes the visibility extra true and enables publishing.
        activity.findViewById(R.id.SwitchCompat01).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.share_publish_action).isEnabled());
        activity.findViewById(R.id.share_publish_action).performClick();
    }

    /** Waits for the service of the given class to be started; null when none is. */
    private static Intent awaitService(Class<?> service) throws InterruptedException {
        // Polls for up to ten seconds, draining the looper and popping one started service each
        // round. Services of other classes are popped and dropped, so callers must wait for
        // services in the order they are started.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (null != started && service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // Returning null after the timeout lets a test assert that no such service started.
        return null;
    }

    @Test
    public void publishesToTheStreamsWithTitleCategoryAndVisibility() throws Exception {
        // The account and its profile must exist for the publish intent to carry the user id.
        savePublicProfile();
        ShareActivity activity = share();
        fillInAndPublish(activity);

        Intent publish = awaitService(PublishIntentService.class);
        assertNotNull(publish);
        assertEquals("Sunset", publish.getStringExtra(Intent.EXTRA_TITLE));
        String[] values = activity.getResources().getStringArray(R.array.feather_streams_categories_values);
        assertEquals(values[0], publish.getStringExtra("category-id"));
        assertTrue(publish.getBooleanExtra("extra-visibility", false));
        assertEquals("local-user", publish.getStringExtra("user-id"));
        // The session id given by share() reaches the publish service unchanged.
        assertEquals(42L, publish.getLongExtra("session-id", 0));
        ShadowLooper.idleMainLooper();
        // Nothing else is started after the publish service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // the form is done and goes
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.share_publish_container));
    }

    @Test
    public void publishingSignedOutAsksForTheSignInThenRegistersAndPublishes() throws Exception {
        savePublicProfile();
        // While signed out, the publish tap shows a sign-in dialog instead of starting the
        // service. awaitService therefore runs its full ten seconds and returns null.
        AdobeAuthManager.sharedAuthManager().logout();
        try {
            ShareActivity activity = share();
            fillInAndPublish(activity);
            ShadowLooper.idleMainLooper();
            assertEquals(null, awaitService(PublishIntentService.class));

            AlertDialog signIn = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The positive button signs in. Registration is then expected first and the pending
            // publish after it.
            signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            assertNotNull(awaitService(ANSRegistrationIntentService.class));
            assertNotNull(awaitService(PublishIntentService.class));
        } finally {
            // Logging in again in finally keeps a failed assertion from leaving later tests signed
            // out.
            AdobeAuthManager.sharedAuthManager().login(null);
        }
    }

    @Test
    public void signingOutFromThePublishFormAsksForTheSignInAgain() throws Exception {
        ShareActivity activity = share();
        activity.findViewById(R.id.publish_button).performClick();
        ShadowLooper.idleMainLooper();
        try {
            // Logging out while the form is open makes the screen ask for sign-in again. The
            // dialog may be posted later, so it is polled for.
            activity.logout();
            AlertDialog signIn = null;
            for (long end = System.currentTimeMillis() + 10000; null == signIn && System.currentTimeMillis() < end; Thread.sleep(10)) {
                ShadowLooper.idleMainLooper();
                signIn = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            }
            assertNotNull(signIn);
            // The dialog must carry the publish sign-in text, not another prompt.
            assertEquals(activity.getString(R.string.feather_streams_login_publish_text), shadowOf(signIn).getMessage().toString());
        } finally {
            AdobeAuthManager.sharedAuthManager().login(null);
        }
    }

    @Test
    public void registersTheDeviceForPushOnceSignedIn() throws Exception {
        // With this account on the server, the registered device resolves to local-user.
        server.addAccount(LOCAL_TOKEN, "local-user", "local-user@localhost", "Local", "User", true);
        share();

        // Opening the share screen starts the registration service. Robolectric only records
        // started services, so the intent is run by hand.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ANSRegistrationIntentService.class.getName(), register.getComponent().getClassName());
        Robolectric.buildIntentService(ANSRegistrationIntentService.class, register).create().get().onHandleIntent(register);

        AppPreferences prefs = AppPreferences.getInstance(context);
        assertTrue(prefs.isGcmRegistered());
        // The server keeps devices by id, and the stored device id must map to local-user.
        assertEquals("local-user", server.getDevices().get(prefs.getDeviceId()).get("user-id").getAsString());
    }

    @Test
    public void theUndoRedoScreenRunsActionsOnTheEngine() {
        // The log is cleared so that only this activity's lines are scanned.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(TestUndoRedoActivity.class).setup();
        boolean ran = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestUndoRedoActivity")) {
            // A single verbose "result: true" line anywhere in the log is enough.
            ran |= item.type == Log.VERBOSE && "result: true".equals(item.msg);
        }
        assertTrue(ran);

        // the load buttons show the device's test image, read from its file and through the engine
        ShadowBitmapFactory.provideWidthAndHeightHints("/sdcard/Download/original-square-hires.png", 1000, 1000);
        TestUndoRedoActivity screen = (TestUndoRedoActivity) controller.get();
        for (int button : new int[] {R.id.load1, R.id.load2}) {
            // The drawable is cleared first, so the width check can only pass if the click set a
            // new image.
            screen.imageView.setImageDrawable(null);
            screen.findViewById(button).performClick();
            assertEquals(1000, ((BitmapDrawable) screen.imageView.getDrawable()).getBitmap().getWidth());
        }
    }
}
