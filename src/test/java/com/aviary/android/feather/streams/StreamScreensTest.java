/*
 * Exercises the stream screens end to end against a local StreamsServer. Before each test the
 * server starts and is given an account for the shared identity's access token, and the app is
 * pointed at it through a system property. After each test both activity controllers are
 * destroyed, the server stops and the property is cleared. Projects are published straight to the
 * server over HTTP and read back with asset, so each UI action can be checked against the server's
 * state. Tests launch MainActivity on a tab, lay the list out at 1080×1920 to obtain view holders,
 * and poll with waitFor.
 */
package com.aviary.android.feather.streams;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.aviary.android.feather.b.a.NamedPayload;
import com.adobe.creativesdk.aviary_streams.server.StreamsServer;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.internal.cds.ContentStore;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.aviary.android.feather.MainActivity;
import com.aviary.android.feather.StreamsActivity;
import com.aviary.android.feather.view.streams.UserDetailDialog;
import com.aviary.android.feather.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stream screens as the app's start reaches them, against the replacement streams server. */
@RunWith(RobolectricTestRunner.class)
public class StreamScreensTest {
    /**
     * Started fresh for each test, so projects published in one test never show up in another.
     */
    private StreamsServer server;
    /**
     * The shared identity's access token; startServer registers it with the server, and it is sent
     * as a Bearer header on authenticated requests.
     */
    private String token;
    /**
     * Set only by launchTab; stopServer destroys it only when a test launched the home screen.
     */
    private ActivityController<MainActivity> controller;
    /** a stream screen opened by a link: each registers a cache resolver until it is destroyed */
    private ActivityController<StreamsActivity> screenController;

    @Before
    public void startServer() throws Exception {
        server = new StreamsServer().start();
        AdobeAuthIdentityManagementService session = AdobeAuthIdentityManagementService.getSharedInstance();
        AdobeAuthUserProfile user = session.getUserProfile();
        token = session.getAccessToken();
        // The account is added under this token with the identity's own profile fields, so
        // requests the app makes with that token belong to the signed-in user.
        server.addAccount(token, user.getUserId(), user.getEmail(), user.getFirstName(), user.getLastName(), true);
        // The property can only be set after start, since the base URL is known only once the
        // server runs.
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Stream screens are destroyed before the server stops, just like the home screen.
        if (screenController != null) {
            screenController.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(StreamsConstants.SERVICE_URL_PROPERTY);
    }

    /**
     * Publishes an image-only project without a recipe and returns the id the server assigned.
     */
    String publish(String title) throws Exception {
        return publish(title, null);
    }

    private static byte[] jpeg() {
        return jpeg(8, 6);
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as JPEG at quality 90; the default 8×6 keeps
     * uploads small while still decoding to a real image.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** a project package: its manifest, a crop and an adjustment, and the original */
    private static byte[] recipe() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Three entries in order: an empty manifest, an action list of a crop and a brightness
        // adjustment, and the original JPEG; the zip is closed before the bytes are read, because
        // the archive is only complete once closed.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"content\":{},\"customContent\":{},\"textBitmaps\":[]}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("actionlist.json"));
            zip.write(("{\"version\":\"2\",\"actions\":[{\"name\":\"crop\",\"parameters\":{}},"
                    + "{\"name\":\"adjust\",\"parameters\":{\"brightness\":10}}]}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("original.jpg"));
            zip.write(jpeg());
        }
        return bytes.toByteArray();
    }

    private String publish(String title, byte[] recipe) throws Exception {
        return publish(title, recipe, jpeg());
    }

    private String publish(String title, byte[] recipe, byte[] image) throws Exception {
        // A multipart form with title, category, undiscoverable set to false and the JPEG image.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title)
                .addFormDataPart("category_id", "nature")
                .addFormDataPart("undiscoverable", "false")
                .addFormDataPart("image", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image));
        // The package part is sent only when a recipe is given, so the same method also publishes
        // plain photos.
        if (recipe != null) {
            builder.addFormDataPart("package", "package.zip", RequestBody.create(MediaType.parse("application/zip"), recipe));
        }
        MultipartBody body = builder.build();
        // Posts to the assets endpoint with the Bearer token and returns the id field of the JSON
        // reply; try-with-resources closes the response.
        Request request = new Request.Builder().url(server.getBaseUrl() + "api/v2/aviary/assets")
                .header("Authorization", "Bearer " + token).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("id").getAsString();
        }
    }

    /** the asset as the server holds it, null once deleted */
    private JsonObject asset(String id) throws Exception {
        Request request = new Request.Builder().url(server.getBaseUrl() + "api/v2/aviary/assets/" + id).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A 404 maps to null, the state after deletion; any other status is parsed as JSON, so
            // a non-JSON error body throws instead.
            return response.code() == 404 ? null : new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Lets waitFor, whose BooleanSupplier cannot throw checked exceptions, run HTTP checks; any
     * exception becomes an AssertionError that fails the test at once instead of being retried.
     */
    private boolean check(Check check) {
        try {
            return check.ok();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like a BooleanSupplier but allowed to throw, so HTTP calls can be written inline and passed
     * to check.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** the discover tab with its first card laid out */
    StreamItemViewHolder firstCard(StreamFragment stream) throws Exception {
        // Waits for at least one item, then measures and lays out the list at 1080×1920 so
        // RecyclerView binds view holders; without a layout, findViewHolderForAdapterPosition
        // returns null.
        RecyclerView list = stream.getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (StreamItemViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /**
     * Each round drains the main looper and then sleeps 10 ms so work on other threads can finish,
     * for up to 10 s of wall-clock time; the closing assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    MainActivity launchTab(int position) {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity home = controller.get();
        // The tab is selected before the idle, so its fragment is in place before tab looks it up;
        // the casts in the tests use 1 for explore, 2 for discover and 3 for profile.
        home.getBottomNavigation().setSelectedIndex(position, false);
        ShadowLooper.idleMainLooper();
        return home;
    }

    static Fragment tab(Activity activity) {
        // Returns whichever fragment fills the tab container; callers cast it to the type expected
        // for the tab they selected.
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.FrameLayout01);
    }

    @Test
    public void theDiscoverTabShowsTheFeaturedStream() throws Exception {
        String first = publish("First light");
        publish("Second");
        // Only the first project is featured; the test waits for at least two items, then expects
        // the featured one at position 0 and featured as the stream's analytics name.
        server.setFeatured(first, true);

        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        RecyclerView list = stream.getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StreamItemViewHolder card = (StreamItemViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(first, card.getProject().getId());
        assertEquals("featured", stream.getAnalyticsName());
    }

    @Test
    public void aCardHasTheSizeOfItsImageAndTheActionsOfItsRecipe() throws Exception {
        // A recipe of three actions with no original, published with a 12×9 image; the card must
        // report 12×9 and three actions, and its image container must keep height/width = 9/12 =
        // 0.75 within 0.02.
        ByteArrayOutputStream recipe = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(recipe)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"content\":{},\"customContent\":{},\"textBitmaps\":[]}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("actionlist.json"));
            zip.write(("{\"version\":\"2\",\"actions\":[{\"name\":\"crop\",\"parameters\":{}},"
                    + "{\"name\":\"adjust\",\"parameters\":{\"brightness\":10}},{\"name\":\"adjust\",\"parameters\":{\"contrast\":5}}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        publish("Small", recipe.toByteArray(), jpeg(12, 9));
        StreamItemViewHolder card = firstCard((StreamFragment) tab(launchTab(2)));

        Stream.Project project = card.getProject();
        assertEquals(12, project.getCustom().getWidth());
        assertEquals(9, project.getCustom().getHeight());
        assertEquals(3, project.getNumActions());
        View image = card.itemView.findViewById(R.id.stream_item_images_container);
        assertEquals(0.75f, (float) image.getLayoutParams().height / image.getLayoutParams().width, 0.02f);
    }

    @Test
    public void likesACardAndShowsItsLikers() throws Exception {
        String id = publish("Liked");
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        StreamItemViewHolder card = firstCard(stream);
        int unlikedColor = card.getLikeView().getCurrentTextColor();
        // The colour and the current icon drawable are saved before the like, so the test can
        // check that both change afterwards.
        Object unlikedIcon = card.getLikeView().getCompoundDrawables()[0].getCurrent();

        card.getLikeView().performClick();
        // Polls the server until the like count is 1, and only then checks the card's own state:
        // liked, checked, and a different colour and icon.
        waitFor(() -> check(() -> asset(id).getAsJsonObject("stats").get("like_count").getAsInt() == 1));
        assertTrue(card.getProject().isLiked());
        assertTrue(card.getLikeView().isChecked());
        assertNotEquals(unlikedColor, card.getLikeView().getCurrentTextColor());
        assertNotSame(unlikedIcon, card.getLikeView().getCompoundDrawables()[0].getCurrent());

        // A long press on the like opens a popup whose likers list must reach one entry.
        stream.onLikeLongClicked(card);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        waitFor(() -> ((android.widget.ListView) popup.getContentView().findViewById(R.id.streams_appreciations_list)).getCount() == 1);
    }

    @Test
    public void aLikeWhileSignedOutAsksToSignIn() throws Exception {
        String id = publish("Not yet");
        // With no session, a like must show the please-login snackbar; the finally block calls
        // login again whatever the outcome, because the auth manager is shared by all tests.
        AdobeAuthManager.sharedAuthManager().logout();
        try {
            MainActivity home = launchTab(2);
            StreamItemViewHolder card = firstCard((StreamFragment) tab(home));
            card.getLikeView().performClick();
            ShadowLooper.idleMainLooper();

            TextView message = (TextView) home.getCoordinatorLayout().findViewById(android.support.design.R.id.snackbar_text);
            assertEquals(home.getString(R.string.feather_standalone_please_login_first), message.getText().toString());
            // A like count still at 0 on the server shows that no like was sent.
            assertEquals(0, asset(id).getAsJsonObject("stats").get("like_count").getAsInt());
        } finally {
            AdobeAuthManager.sharedAuthManager().login(null);
        }
    }

    @Test
    public void sharesAndReportsAProject() throws Exception {
        String id = publish("Shared");
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        StreamItemViewHolder card = firstCard(stream);

        stream.onShare(card);
        // onShare starts a chooser; the wrapped share intent is taken from EXTRA_INTENT, and its
        // text must end with the project id.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(id));

        stream.onReport(card);
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(id, report.getStringExtra("extra-project-id"));
        // The report intent is replayed into a real StreamReportActivity; the form is filled in
        // and submitted, and the server must then hold one report for this asset.
        StreamReportActivity form = Robolectric.buildActivity(StreamReportActivity.class, report).setup().get();
        ((EditText) form.findViewById(R.id.TextInputEditText01)).setText("reader@example.com");
        ((EditText) form.findViewById(R.id.TextInputEditText02)).setText("Reader");
        ((android.widget.CompoundButton) form.findViewById(R.id.AppCompatRadioButton01)).setChecked(true);
        ((EditText) form.findViewById(R.id.TextInputEditText03)).setText("Spam");
        form.findViewById(R.id.AdobeButton06).performClick();
        waitFor(() -> server.getReports().size() == 1);
        assertEquals(id, server.getReports().get(0).get("asset_id").getAsString());
    }

    @Test
    public void managesOwnProject() throws Exception {
        String id = publish("Old title");
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        StreamItemViewHolder card = firstCard(stream);

        stream.onEdit(card);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(android.R.id.text1)).setText("");
        // An empty title must disable the save button; only after a new title is typed is the save
        // pressed.
        assertFalse(edit.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) edit.findViewById(android.R.id.text1)).setText("New title");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> check(() -> "New title".equals(asset(id).get("title").getAsString())));

        // setProjectPublic with false must set undiscoverable on the server; the delete is then
        // confirmed in its dialog, and the asset must come back as 404.
        stream.setProjectPublic(card, false);
        waitFor(() -> check(() -> asset(id).get("undiscoverable").getAsBoolean()));

        stream.onDelete(card);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> check(() -> asset(id) == null));
    }

    @Test
    public void theAvatarOpensTheAuthorDialog() throws Exception {
        publish("By me");
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        // A tap on the card's image must add the author dialog under the tag dialog.
        stream.onImageClicked(firstCard(stream));
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof UserDetailDialog);
    }

    @Test
    public void theExploreAndProfileTabsListProjects() throws Exception {
        publish("Explored");
        MainActivity home = launchTab(1);
        ExploreFragment explore = (ExploreFragment) tab(home);
        RecyclerView grid = (RecyclerView) explore.getView().findViewById(R.id.explore_content_recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The explore grid puts TitleRows header rows before the projects, so one published
        // project gives TitleRows + 1 items.
        waitFor(() -> grid.getAdapter().getItemCount() >= ExploreFragment.TitleRows + 1);

        home.getBottomNavigation().setSelectedIndex(3, false);
        ShadowLooper.idleMainLooper();
        ProfileFragment profile = (ProfileFragment) tab(home);
        // The profile tab's list of published projects; the project published above must appear in
        // it.
        RecyclerView published = (RecyclerView) profile.getView().findViewById(R.id.RecyclerView09);
        published.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        published.layout(0, 0, 1080, 1920);
        waitFor(() -> published.getAdapter() != null && published.getAdapter().getItemCount() >= 1);
    }

    /** the profile screen once it has bound the user; with names, the avatar shown is the server's */
    private UpdatePublicProfileActivity openProfile(String avatarShown) throws Exception {
        UpdatePublicProfileActivity edit = Robolectric.buildActivity(UpdatePublicProfileActivity.class).setup().get();
        // Waiting for the save button to become enabled marks the point at which the screen has
        // bound the user.
        waitFor(edit.findViewById(R.id.AdobeButton08)::isEnabled);
        if (null != avatarShown) {
            // The width of the shown bitmap is compared as text: 115 is the default image, 800 an
            // uploaded avatar.
            waitFor(() -> ((ImageView) edit.findViewById(R.id.ImageView12)).getDrawable() instanceof BitmapDrawable
                    && avatarShown.equals(((BitmapDrawable) ((ImageView) edit.findViewById(R.id.ImageView12)).getDrawable()).getBitmap().getWidth() + ""));
        }
        return edit;
    }

    private void saveNames(UpdatePublicProfileActivity edit) throws Exception {
        ((TextView) edit.findViewById(R.id.TextInputEditText04)).setText("Ada");
        ((TextView) edit.findViewById(R.id.TextInputEditText05)).setText("Lovelace");
        edit.findViewById(R.id.AdobeButton08).performClick();
        // A successful save finishes the screen, which is the condition waited for here.
        waitFor(edit::isFinishing);
    }

    @Test
    public void editsThePublicProfile() throws Exception {
        saveNames(openProfile(null));
        // Reads the profile back with the same token to confirm the saved last name reached the
        // server.
        Request request = new Request.Builder().url(server.getBaseUrl() + "api/v2/profile").header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("Lovelace"));
        }
        // names without an avatar: the profile opens again with them and the default image (115 px)
        UpdatePublicProfileActivity again = openProfile("115");
        assertEquals("Lovelace", ((TextView) again.findViewById(R.id.TextInputEditText05)).getText().toString());
    }

    @Test
    public void aPickedPhotoBecomesTheAvatarAndACancelLeavesTheScreen() throws Exception {
        // the form has shown the default image (115 px) before the pick
        saveNames(openProfile(null));
        UpdatePublicProfileActivity edit = openProfile("115");
        // The tap opens a dialog whose negative button leads to the picker. A cancelled pick must
        // leave avatarBuffer null and keep save enabled. A picked file must then fill
        // avatarBuffer.
        edit.findViewById(R.id.ImageView12).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(edit.avatarBuffer);
        assertTrue(edit.findViewById(R.id.AdobeButton08).isEnabled());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        // The picked photo is an 8×6 JPEG in the cache directory, returned to the screen as a file
        // URI.
        org.apache.commons.io.FileUtils.writeByteArrayToFile(photo, jpeg());
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> null != edit.avatarBuffer && edit.avatarBuffer.size() > 0);
        saveNames(edit);

        // the server serves the upload, and the profile opened again in the same session shows it (cropped to 800 px)
        Request avatar = new Request.Builder().url(server.getBaseUrl() + "api/v2/profile/"
                + AdobeAuthIdentityManagementService.getSharedInstance().getUserProfile().getUserId() + "/avatar.jpg").build();
        try (Response response = new OkHttpClient().newCall(avatar).execute()) {
            assertEquals(800, android.graphics.BitmapFactory.decodeStream(response.body().byteStream()).getWidth());
        }
        openProfile("800");
    }

    @Test
    public void aStreamLinkOpensTheStreamScreen() throws Exception {
        publish("Linked");
        // A view link for the recents stream must open StreamsActivity with a StreamFragment
        // tagged stream-fragment that lists the published project.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aviary://streams/browse/recents"));
        screenController = Robolectric.buildActivity(StreamsActivity.class, link).setup();
        StreamsActivity screen = screenController.get();
        ShadowLooper.idleMainLooper();
        StreamFragment stream = (StreamFragment) screen.getSupportFragmentManager().findFragmentByTag("stream-fragment");
        assertNotNull(stream);
        waitFor(() -> stream.getRecyclerView().getAdapter() != null && stream.getRecyclerView().getAdapter().getItemCount() >= 1);
    }

    @Test
    public void triesTheEditsOfAProjectOnAPickedPhoto() throws Exception {
        publish("Recipe", recipe());
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        StreamItemViewHolder card = firstCard(stream);

        // The recipe holds a crop and an adjustment; asked for at Size_480, the dialog must list
        // only the one step the editor can apply.
        stream.onRecipeRequested(card, StreamsConstants.ProjectSize.Size_480);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog tools = (AlertDialog) ShadowDialog.getLatestDialog();
        // the dialog lists the steps the editor can apply: the adjustment, not the crop
        assertEquals(1, tools.getListView().getAdapter().getCount());
        tools.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri photo = Uri.parse("content://media/external/images/media/3");
        // The picker result is fed straight into the fragment with request code 11; the editor
        // intent must carry that same URI and an existing recipe file.
        stream.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(photo, editor.getData());
        assertTrue(((File) editor.getSerializableExtra("extra-recipe-vo")).isFile());
    }

    @Test
    public void aDeletionInAStreamReachesTheExploreTab() throws Exception {
        String id = publish("Soon gone");
        MainActivity home = launchTab(1);
        ExploreFragment explore = (ExploreFragment) tab(home);
        RecyclerView grid = (RecyclerView) explore.getView().findViewById(R.id.explore_content_recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        waitFor(() -> grid.getAdapter().getItemCount() == ExploreFragment.TitleRows + 1);

        // A second screen deletes the project while the home screen stays alive; its explore grid
        // must drop back to the header rows alone.
        screenController = Robolectric.buildActivity(StreamsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("aviary://streams/browse/recents"))).setup();
        StreamsActivity screen = screenController.get();
        ShadowLooper.idleMainLooper();
        StreamFragment stream = (StreamFragment) screen.getSupportFragmentManager().findFragmentByTag("stream-fragment");
        stream.onDelete(firstCard(stream));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> check(() -> asset(id) == null));
        waitFor(() -> grid.getAdapter().getItemCount() == ExploreFragment.TitleRows);
    }

    @Test
    public void expandsACardIntoTheStepsOfItsRecipe() throws Exception {
        publish("Steps", recipe());
        MainActivity home = launchTab(2);
        StreamItemViewHolder card = firstCard((StreamFragment) tab(home));
        // The card must be ready before the expand button is pressed; the steps are read only
        // after the status the test waits for.
        waitFor(card::isReady);

        card.getExpandToolsButton().performClick();
        waitFor(() -> card.getStatus() == 31);
        com.adobe.android.ui.widget.AdobeGalleryView steps =
                (com.adobe.android.ui.widget.AdobeGalleryView) card.itemView.findViewById(R.id.stream_item_action_list_scroller);
        // the original, then the crop and the adjustment
        assertEquals(3, steps.getAdapter().getCount());

        TextView step = (TextView) card.itemView.findViewById(R.id.stream_item_current_action_text);
        // Position 2 is the adjustment, labelled with step number 2; the bitmap shown for it is
        // kept to compare against during and after the press.
        steps.selectPosition(2);
        assertTrue(step.getText().toString().startsWith("2. "));
        waitFor(() -> shown(card) != null);
        Bitmap adjusted = shown(card);

        // a press shows the original, its end the step again
        card.onLongPress(0, 0);
        assertTrue(adjusted != shown(card));
        card.onCancel();
        assertTrue(adjusted == shown(card));

        // the adjustment's info card
        card.itemView.findViewById(R.id.stream_item_detail_info).performClick();
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.stream_item_detail_container).getVisibility());

        // Returning to position 0 must label the step with the original string.
        steps.selectPosition(0);
        assertEquals(home.getString(R.string.feather_original), step.getText().toString());
    }

    /**
     * The bitmap in the image switcher's current view, or null while that view holds no
     * BitmapDrawable.
     */
    private static Bitmap shown(StreamItemViewHolder card) {
        android.graphics.drawable.Drawable image = ((android.widget.ImageView) card.getImageSwitcher().getCurrentView()).getDrawable();
        return image instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) image).getBitmap() : null;
    }

    @Test
    public void aFailedLoadOffersARetryThatReloads() throws Exception {
        publish("Back again");
        // A server that is started and stopped at once leaves a URL with nothing listening, so the
        // first load fails and the no-connection view shows; the property is then pointed at the
        // live server, and retry must load the one project and hide the view.
        StreamsServer down = new StreamsServer().start();
        down.stop();
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, down.getBaseUrl());
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        View retryState = stream.getView().findViewById(R.id.no_connection);
        waitFor(() -> retryState.getVisibility() == View.VISIBLE);

        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, server.getBaseUrl());
        retryState.findViewById(R.id.no_connection_retry).performClick();
        waitFor(() -> stream.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals(View.INVISIBLE, retryState.getVisibility());
    }

    @Test
    public void thePackOfAStepOpensInTheStoreWhenTheStoreHoldsIt() throws Exception {
        // The store holds a pack with identifier com.packs.hats under id 42; the recipe uses one
        // sticker from it and one from com.packs.other, which the store does not hold.
        ContentStore.getInstance().add(new ContentStore.Pack(42, "com.packs.hats", Cds.PackType.STICKER, "Hats", false));
        ByteArrayOutputStream recipe = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(recipe)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"content\":{\"com.packs.hats-top\":{},\"com.packs.other-cap\":{}},\"customContent\":{},\"textBitmaps\":[]}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("actionlist.json"));
            zip.write(("{\"version\":\"2\",\"actions\":[" + stickers("com.packs.hats", "top") + "," + stickers("com.packs.other", "cap") + "]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String id = publish("Packed", recipe.toByteArray());
        // the streams cache folder outlives a test: drop an earlier test's package of the same id
        new File(StreamsConstants.getCacheDir(RuntimeEnvironment.getApplication(), StreamsConstants.StreamsFileCacheType.Zips), id + ".zip").delete();
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        StreamItemViewHolder card = firstCard(stream);
        // Waits for the fragment to be the visible tab and the card to be ready before expanding
        // it.
        waitFor(stream::getUserVisibleHint);
        waitFor(card::isReady);
        card.getExpandToolsButton().performClick();
        waitFor(() -> card.getStatus() == 31);
        com.adobe.android.ui.widget.AdobeGalleryView steps =
                (com.adobe.android.ui.widget.AdobeGalleryView) card.itemView.findViewById(R.id.stream_item_action_list_scroller);
        View info = card.itemView.findViewById(R.id.stream_item_detail_info);

        // a pack the store doesn't hold has no info
        steps.selectPosition(2);
        assertEquals(View.INVISIBLE, info.getVisibility());
        // the store's pack opens in the store under the store's id
        steps.selectPosition(1);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(com.aviary.android.feather.TopStoreDetailActivity.class.getName(), store.getComponent().getClassName());
        // The detail intent must carry the store's numeric id 42, not the pack's string
        // identifier.
        assertEquals(42L, store.getLongExtra("extra-pack-id", -1));
    }

    /** a sticker step: a group of one sticker of the pack */
    private static String stickers(String pack, String item) {
        // Builds one group action of type sticker holding a single sticker component; for example,
        // com.packs.hats with top names the item that the manifest lists as com.packs.hats-top.
        return "{\"name\":\"group\",\"parameters\":{\"actionType\":\"sticker\",\"components\":[{\"name\":\"sticker\","
                + "\"parameters\":{\"pack\":\"" + pack + "\",\"item\":\"" + item + "\"}}]}}";
    }

    @Test
    public void theFeedLoadsTheNextPageAtItsEnd() throws Exception {
        // Thirty projects are more than the first page of 25 that the feed is expected to load.
        for (int i = 0; i < 30; i++) {
            publish("Photo " + i);
        }
        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        RecyclerView list = stream.getRecyclerView();
        // 25 projects and the load more row, whose showing asks for the rest
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 26);
        // Scrolling to position 25 and laying out binds the load-more row, and showing that row
        // must bring the list to all 30 projects.
        list.getLayoutManager().scrollToPosition(25);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
    }
}
