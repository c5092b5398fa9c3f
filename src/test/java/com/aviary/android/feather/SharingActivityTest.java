/*
 * Robolectric tests of the share screen and the screen that orders its share apps. Each test
 * registers packages with install(), writes a PNG with image(), and starts SharingActivity with
 * that file's path as its data. A test then clicks the first slot of share_applications_holder and
 * reads the intent the click launched. The app order is kept through SettingsUtils under
 * SharingActivity.SHARE_PREFS as a comma-separated package list. The tests cover a drag on the
 * order screen and a saved list that names a package that is not installed.
 */
package com.aviary.android.feather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aviary.android.feather.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The older share screen and the order of its share apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class, qualifiers = "w360dp-h800dp")
public class SharingActivityTest {

    /**
     * Registers the package with Robolectric's shadow package manager and gives it an application
     * name and an icon drawable, so that package-manager lookups for it succeed as they would on a
     * device.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable(0xff00ff00));
    }

    /**
     * Writes a 40x30 ARGB_8888 PNG at quality 100 to cache/edited.png, replacing any earlier file.
     * The try-with-resources block closes the stream before the file is returned, so the activity
     * reads complete data.
     */
    static File image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void preferredAppsShareTheEditedImage() throws Exception {
        install("com.whatsapp");
        install("com.twitter.android");
        File file = image();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class).setData(Uri.parse(file.getPath()));
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class, start).setup().get();
        // Polls at most 100 times, sleeping 10 ms and idling the main looper each time, so results
        // posted by background work are delivered. It stops as soon as the preview has a drawable,
        // which gives roughly one second in all.
        for (int i = 0; i < 100 && ((ImageView) activity.findViewById(R.id.aviary_share_image)).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the preview shows", ((ImageView) activity.findViewById(R.id.aviary_share_image)).getDrawable());

        // the first slot holds the first installed default app, in the default list's order
        ((android.view.ViewGroup) activity.findViewById(R.id.share_applications_holder)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch can be
        // read only once.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.twitter.android", shared.getPackage());
        assertEquals(Uri.parse("file://" + file.getPath()), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // The share button opens a system chooser rather than naming one package.
        activity.findViewById(R.id.button_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.button_done).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks slot 0 and returns the package of the intent it launched. It consumes the next
     * started intent, so any intent started earlier and not read would be returned instead.
     */
    static String sharedFromFirstSlot(Activity activity) {
        ((android.view.ViewGroup) activity.findViewById(R.id.share_applications_holder)).getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity().getPackage();
    }

    @Test
    public void draggedShareAppIsSavedInItsNewPlace() throws Exception {
        install("com.whatsapp");
        install("com.twitter.android");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class).setData(Uri.parse(image().getPath()));
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, start).setup().get();
        // The settings button must start ShareSettingsActivity with an mNumDefaults extra of 3.
        // That same intent is reused below to build the order screen and to deliver its result.
        sharing.findViewById(R.id.button_settings).performClick();
        Intent order = shadowOf(sharing).getNextStartedActivity();
        assertEquals(ShareSettingsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(3, order.getIntExtra("mNumDefaults", 0));

        // the order screen lists the installed share apps, in the share screen's order
        ShareSettingsActivity activity = Robolectric.buildActivity(ShareSettingsActivity.class, order).setup().get();
        ListView list = activity.getListView();
        // Laying the list out makes it create its row views; without this call getChildAt would
        // have no rows to return.
        list.layout(0, 0, 720, 1600);
        // Two rows are expected, one for each package installed above.
        assertEquals(2, list.getCount());
        assertEquals("com.twitter.android", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // A drag is simulated as a press on the first row, one second of main-looper time, then a
        // release over the second row. The release has event time t+1200, which is after the
        // looper has advanced, so time-based press handling runs before the finger lifts.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, first.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, second.getTop() + 5, 0));
        // The drop itself sets RESULT_PREFS_CHANGED; no further button needs a click.
        assertEquals(ShareSettingsActivity.RESULT_PREFS_CHANGED, shadowOf(activity).getResultCode());

        // the share screen takes the new order at once, and again when it opens anew
        shadowOf(sharing).receiveResult(order, shadowOf(activity).getResultCode(), null);
        // receiveResult hands the order screen's result to the open share screen, which must
        // reorder at once. The next line builds a fresh screen from the same start intent to show
        // that the order was saved.
        assertEquals("com.whatsapp", sharedFromFirstSlot(sharing));
        assertEquals("com.whatsapp", sharedFromFirstSlot(Robolectric.buildActivity(SharingActivity.class, start).setup().get()));
    }

    @Test
    public void theOrderScreenListsTheAppsWhenASavedOneIsGone() throws Exception {
        install("com.twitter.android");
        // The saved order starts with a package that was never installed.
        SettingsUtils.getInstance(RuntimeEnvironment.getApplication()).putString(SharingActivity.SHARE_PREFS, "com.gone.app,com.twitter.android");
        Intent order = new Intent(RuntimeEnvironment.getApplication(), ShareSettingsActivity.class).putExtra("mNumDefaults", 3);
        ShareSettingsActivity activity = Robolectric.buildActivity(ShareSettingsActivity.class, order).setup().get();
        ListView list = activity.getListView();
        list.layout(0, 0, 720, 1600);
        // The uninstalled package is skipped, leaving one row.
        assertEquals(1, list.getCount());
        assertEquals("com.twitter.android", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aGoneSavedAppGivesItsSlotToAnAppNotShownYet() throws Exception {
        install("com.whatsapp");
        install("com.twitter.android");
        // Only Twitter is saved, behind a package that is gone, while WhatsApp is installed but
        // absent from the saved list. The empty first slot therefore goes to WhatsApp.
        SettingsUtils.getInstance(RuntimeEnvironment.getApplication()).putString(SharingActivity.SHARE_PREFS, "com.gone.app,com.twitter.android");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class).setData(Uri.parse(image().getPath()));
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, start).setup().get();
        assertEquals("com.whatsapp", sharedFromFirstSlot(sharing));
    }
}
