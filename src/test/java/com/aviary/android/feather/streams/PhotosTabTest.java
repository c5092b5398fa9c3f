/*
 * Drives MainActivity's home screen against a fake media provider and a local StreamsServer, whose
 * base URL reaches the app through a system property. setUp installs both before each test.
 * tearDown takes any launched activity through pause, stop and destroy, empties the saved album
 * list, stops the server and clears the property, so later tests see no album filter and no stale
 * URL. Tests poll with waitFor, which drains the main looper between checks, because grid contents
 * and the tutorial appear asynchronously.
 */
package com.aviary.android.feather.streams;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.android.ui.widget.AdobeGalleryView;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.server.StreamsServer;
import com.aviary.android.feather.FakeMediaProvider;
import com.aviary.android.feather.MainActivity;
import com.aviary.android.feather.R;
import com.aviary.android.feather.util.AppPreferences;
import com.aviary.android.feather.util.MediaQueries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's Photos tab (the device's photos, a tap opens the editor) and the streams tutorial. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTabTest {
    private FakeMediaProvider media;
    private StreamsServer server;
    /**
     * Set only by launch; tearDown destroys the activity only when a test actually launched one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Installed before any activity is built, so the photos each test adds are the ones the
        // grid reads.
        media = FakeMediaProvider.install();
        server = new StreamsServer().start();
        // Set before launch, so any streams request made at start goes to the local server.
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Resets the album list to empty, the no-sources state in which every album shows, so one
        // test's filter is not seen by the next.
        AppPreferences.getInstance(RuntimeEnvironment.application).setLocalAlbumList(new Long[0]);
        server.stop();
        System.clearProperty(StreamsConstants.SERVICE_URL_PROPERTY);
    }

    /**
     * Polls for up to 10 s of wall-clock time, draining the main looper and then sleeping 10 ms
     * each round so background work can post results; the final assert fails the test if the
     * condition is still false at the deadline.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MainActivity launch() {
        // setup drives the activity through create, start, resume and visible; the extra idle runs
        // what those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static RecyclerView photos(MainActivity home) {
        // The grid is whatever fragment fills R.id.FrameLayout01; the cast relies on the Photos
        // tab being the one shown at launch.
        GridFragment grid = (GridFragment) home.getSupportFragmentManager().findFragmentById(R.id.FrameLayout01);
        return grid.getRecyclerView();
    }

    private static Uri image(long id) {
        // Builds the media-store URI of one image: for id 5 it is the external images URI with /5
        // appended.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    @Test
    public void thePhotosTabShowsTheDevicesPhotosAndATapOpensTheEditor() throws Exception {
        media.add("beach", 1, "Camera");
        // add returns the new row's id; the second argument is the album id that the filter test
        // matches against the saved album list.
        long newest = media.add("dog", 2, "Download");

        MainActivity home = launch();
        RecyclerView grid = photos(home);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // three square cells a row, sized from the grid's width once it is laid out
        waitFor(() -> grid.getWidth() > 0 && grid.findViewHolderForAdapterPosition(0) != null
                && grid.findViewHolderForAdapterPosition(0).itemView.getWidth() == grid.getWidth() / 3);
        // The newest photo sorts first, so position 0 is the dog photo, and its tap must start the
        // editor on that photo's URI.
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.getWidth(), first.getHeight());
        first.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals("aviary.intent.action.EDIT", editor.getAction());
        assertEquals(image(newest), editor.getData());
    }

    @Test
    public void thePhotoSourcesLimitTheGridToTheirAlbumsAndTheEditorsFolder() throws Exception {
        // The third photo uses the cache-dir hash as its album id, which puts it in the editor's
        // own folder.
        long camera = media.add("beach", 1, "Camera");
        media.add("dog", 2, "Download");
        long edited = media.add("edited", MediaQueries.getCacheDirHash(), "Edited");

        // no sources chosen: every album
        RecyclerView grid = photos(launch());
        waitFor(() -> grid.getAdapter().getItemCount() == 3);

        // With only album 1 chosen, album 2 drops out but the editor's folder stays, so 3 rows
        // become 2, newest first: edited, then camera.
        AppPreferences.getInstance(RuntimeEnvironment.application).setLocalAlbumList(new Long[] {1L});
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(edited, grid.getAdapter().getItemId(0));
        assertEquals(camera, grid.getAdapter().getItemId(1));
    }

    @Test
    public void aNewPhotoInTheMediaStoreSyncsTheGrid() throws Exception {
        media.add("beach", 1, "Camera");
        RecyclerView grid = photos(launch());
        waitFor(() -> grid.getAdapter().getItemCount() == 1);

        // The new photo is added and a change is notified on its URI; the looper is then advanced
        // by SYNC_DELAY so a reload scheduled that far ahead has come due before polling.
        long saved = media.add("edited", 1, "Camera");
        RuntimeEnvironment.application.getContentResolver().notifyChange(image(saved), null);
        ShadowLooper.idleMainLooper(GridFragment.SYNC_DELAY, TimeUnit.MILLISECONDS);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(saved, grid.getAdapter().getItemId(0));
    }

    @Test
    public void theTutorialShowsTheFirstTimeTheDiscoverTabShows() throws Exception {
        MainActivity home = launch();
        // Index 2 is the discover tab; showing it for the first time must add the tutorial under
        // TutorialFragment.TAG.
        home.getBottomNavigation().setSelectedIndex(2, false);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(TutorialFragment.TAG) != null);
        TutorialFragment tutorial = (TutorialFragment) home.getSupportFragmentManager().findFragmentByTag(TutorialFragment.TAG);
        assertTrue(tutorial.getDialog().isShowing());

        ViewPager pager = (ViewPager) tutorial.getView().findViewById(R.id.streams_tutorial_pager);
        // the first slide's tool strip: the original and the five steps of the sample project
        waitFor(() -> {
            View tools = tutorial.getView().findViewById(R.id.streams_tutorial_slide_action_list_scroller);
            return tools != null && ((AdobeGalleryView) tools).getAdapter() != null && ((AdobeGalleryView) tools).getAdapter().getCount() == 6;
        });
        // Next moves the pager from page 0 to 1 at once; skip removes the tutorial once the looper
        // runs.
        tutorial.getView().findViewById(R.id.streams_tutorial_slide_next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        tutorial.getView().findViewById(R.id.streams_tutorial_slide_skip_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(TutorialFragment.TAG));

        // once seen, it stays away
        home.getBottomNavigation().setSelectedIndex(1, false);
        ShadowLooper.idleMainLooper();
        home.getBottomNavigation().setSelectedIndex(2, false);
        // The real 300 ms sleep plus an idle gives any delayed tutorial check time to run, so the
        // null assert cannot pass merely because that check has not happened yet.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        Fragment again = home.getSupportFragmentManager().findFragmentByTag(TutorialFragment.TAG);
        assertNull(again);
    }
}
