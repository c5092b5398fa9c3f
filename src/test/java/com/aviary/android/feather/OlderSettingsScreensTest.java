/*
 * Drives three settings screens under Robolectric on a 360dp by 800dp screen and checks what they
 * store or show. The album and details tests first install a fake media provider with a few
 * photos. The album and tool order tests then read their results back through the application's
 * SettingsUtils, so the assertions see what each screen saved rather than what it only displays.
 */
package com.aviary.android.feather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.aviary.android.feather.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Choosing the photo sources, ordering the editor's tools, an image's details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class, qualifiers = "w360dp-h800dp")
public class OlderSettingsScreensTest {

    /**
     * Fetched again on each call so every read reflects what the activity has just stored.
     */
    SettingsUtils settings() {
        return SettingsUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void checkedAlbumsAreTheGridsPhotoSources() {
        // The second argument is the album id. Two photos share album 22, so the screen should
        // list two albums, not three.
        FakeMediaProvider media = FakeMediaProvider.install();
        media.add("a", 11, "Camera");
        media.add("b", 22, "Screenshots");
        media.add("c", 22, "Screenshots");
        SourceSelectionActivity activity = Robolectric.buildActivity(SourceSelectionActivity.class).setup().get();
        // The content frame's first child wraps a container whose own children are the album rows.
        // The second unwrap depends on that nesting.
        ViewGroup albums = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        albums = (ViewGroup) albums.getChildAt(0);
        // The two Screenshots photos collapse into one row, and that row comes second.
        assertEquals(2, albums.getChildCount());
        CheckedTextView screenshots = (CheckedTextView) albums.getChildAt(1);
        assertEquals("Screenshots", screenshots.getText().toString());

        // Each click toggles the row. The first click checks it and stores 22 as the only source
        // album. The second unchecks it and leaves an empty array, not null, since its length is
        // read.
        screenshots.performClick();
        assertTrue(screenshots.isChecked());
        assertArrayEquals(new Long[] { 22L }, settings().getLocalSourceAlbums());
        screenshots.performClick();
        assertEquals(0, settings().getLocalSourceAlbums().length);
    }

    @Test
    public void draggedToolMovesAndTappedToolLeavesTheEditor() {
        ToolOrderSettingActivity activity = Robolectric.buildActivity(ToolOrderSettingActivity.class).setup().get();
        ListView list = activity.getListView();
        // A manual layout at 720 by 1600 pixels gives the rows real positions, so the row tops
        // used as touch points below are meaningful.
        list.layout(0, 0, 720, 1600);
        // The resource array is the order the list starts in, so all[0], all[1] and all[2] name
        // the first three rows.
        String[] all = activity.getResources().getStringArray(R.array.feather_standalone_tools);

        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        // Every event shares down time t, so the list treats them as one gesture. The finger is
        // held on the first row for a second before it moves.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, first.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, 10, third.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, third.getTop() + 5, 0));
        // Dropping the first tool on the third row shifts the other two up, so the stored order
        // begins all[1], all[2], all[0].
        String[] order = settings().getToolList();
        assertEquals(Arrays.asList(all[1], all[2], all[0]), Arrays.asList(order).subList(0, 3));

        // Clicking the first row, which now holds all[1], removes that tool from the editor. The
        // stored list loses one entry and all[2] moves to the front.
        activity.getListAdapter().getView(0, null, list).performClick();
        order = settings().getToolList();
        assertEquals(all.length - 1, order.length);
        assertEquals(all[2], order[0]);
    }

    @Test
    public void imageDetailsShowTheMediaStoreRow() {
        // The id returned by the insert is appended to the external images URI, and that is the
        // row the details screen reads.
        FakeMediaProvider media = FakeMediaProvider.install();
        long id = media.add("holiday", 11, "Camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageInfoActivity.class)
            .setData(android.net.Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
        ImageInfoActivity activity = Robolectric.buildActivity(ImageInfoActivity.class, intent).setup().get();
        // Each row's label and value are joined as "label=value" lines, so one contains() call can
        // search the whole listing and print it on failure.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            View row = activity.getListAdapter().getView(i, null, activity.getListView());
            shown.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append('=')
                .append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
        }
        // The test never sets the extension, size or folder path, so these values are what the
        // fake provider stores for the photo added above.
        assertTrue(shown.toString(), shown.toString().contains("Name=holiday.jpg"));
        assertTrue(shown.toString(), shown.toString().contains("Dimensions=640 x 480"));
        assertTrue(shown.toString(), shown.toString().contains("Path=/sdcard/Camera/holiday.jpg"));
    }
}
