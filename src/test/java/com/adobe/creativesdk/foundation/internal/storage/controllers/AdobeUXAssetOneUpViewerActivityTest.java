/*
 * Drives the one-up viewer activities through Robolectric against the local test cloud. A
 * multi-page TIFF or a package is uploaded, the activity is opened on its href with an optional
 * view state, and the test waits until pages load before checking the grid, list and pager, the
 * share panel, composition packages, names with spaces and failure messages. The viewer swaps the
 * grid, list and pager inside one content container, so the view on screen is found by visibility.
 * Gestures are replayed as synthetic MotionEvents with one or two pointers, so the pager's pinch
 * handling runs as it would for a real touch.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.storage.controllers.multipage.AdobeHackyViewPager;
import com.adobe.creativesdk.foundation.internal.storage.controllers.multipage.AutofitRecyclerView;
import com.adobe.creativesdk.foundation.internal.utils.photoview.PhotoView;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.server.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-up viewer of a multi-page file from the cloud: its pages in a grid, a list and a pager; its share panel. */
@RunWith(RobolectricTestRunner.class)
public class AdobeUXAssetOneUpViewerActivityTest {

    /** Stores a TIFF of three pages (red, green, blue) at /{folder}/Report.tif. */
    private static void putReport(String folder) throws Exception {
        // Takes the first TIFF writer ImageIO offers; next() throws NoSuchElementException when no
        // TIFF writer is available.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
        writer.setOutput(out);
        // Writing a sequence stores each image as its own page of one TIFF, which the viewer
        // should show as three pages.
        writer.prepareWriteSequence(null);
        for (int rgb : new int[]{0xff0000, 0x00ff00, 0x0000ff}) {
            BufferedImage page = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
            page.getGraphics().setColor(new java.awt.Color(rgb));
            page.getGraphics().fillRect(0, 0, 40, 60);
            writer.writeToSequence(new IIOImage(page, null, null), null);
        }
        // Ending the sequence and closing the stream flushes the bytes before toByteArray reads
        // them.
        writer.endWriteSequence();
        out.close();
        // The folder is created first with a trailing-slash PUT, and then the file inside it is
        // uploaded with the TIFF media type.
        TestCloud.call("PUT", "/cloud/default/files/" + folder + "/", null);
        TestCloud.call("PUT", "/cloud/default/files/" + folder + "/Report.tif", "image/tiff", bytes.toByteArray());
    }

    private static AdobeUXAssetOneUpViewerActivity open(String href, String viewState) {
        // The href is the file's cloud path; the view state names which of grid, list or pager
        // should show first, and null leaves the choice to the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdobeUXAssetOneUpViewerActivity.class)
                .putExtra(AdobeUXAssetOneUpViewerActivity.EXTRA_ASSET_HREF, href)
                .putExtra(AdobeUXAssetOneUpViewerActivity.EXTRA_VIEW_STATE, viewState);
        // setup() runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(AdobeUXAssetOneUpViewerActivity.class, intent).setup().get();
    }

    /** The view of the pages on screen: the pager, the grid or the list. */
    private static View shown(AdobeUXAssetOneUpViewerActivity activity) {
        // Returns the first visible child of the content container, or null before any page view
        // is shown; the tests use this as the signal that loading finished.
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.adobe_csdk_oneup_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private static MotionEvent touch(int action, float... xy) {
        // Builds one pointer per x,y pair in xy, so touch(ACTION_MOVE, 0, 0, 10, 10) gives two
        // pointers with ids 0 and 1; both times are now, and pressure and size are one so the
        // event looks like a real finger.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void showsTheFilesPagesInTheGridTheListAndThePager() throws Exception {
        TestCloud.start();
        putReport("Scans");
        final AdobeUXAssetOneUpViewerActivity activity = open("/Scans/Report.tif", "AdobeMultiPageGridView");
        // The grid view state is requested, so the first view shown should hold the grid of pages.
        TestCloud.await(() -> shown(activity) != null);

        View grid = shown(activity);
        final RecyclerView gridPages = (RecyclerView) grid.findViewById(R.id.adobe_csdk_multipage_recyclerview);
        assertTrue(gridPages instanceof AutofitRecyclerView);
        // The three TIFF pages give three adapter items and the label "3 pages".
        assertEquals(3, gridPages.getAdapter().getItemCount());
        TextView count = (TextView) grid.findViewById(R.id.adobe_csdk_asset_one_up_multi_page_recycler_section_textview);
        assertEquals("3 pages", count.getText().toString());
        assertEquals("Report.tif", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.adobe_csdk_oneup_toolbar)).getTitle());

        // the page-count bar switches to the list
        grid.findViewById(R.id.adobe_csdk_asset_one_up_multi_page_recycler_section_container).performClick();
        final View list = shown(activity);
        final RecyclerView listPages = (RecyclerView) list.findViewById(R.id.adobe_csdk_multipage_recyclerview);
        // The list is a different view from the grid and uses a plain RecyclerView rather than the
        // autofit grid.
        assertTrue(list != grid && !(listPages instanceof AutofitRecyclerView));
        assertEquals(3, listPages.getAdapter().getItemCount());
        // Each poll advances the main looper by 20 ms so queued layout work runs, until the row at
        // position 1 has a view.
        TestCloud.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return listPages.getLayoutManager().findViewByPosition(1) != null;
        });
        View second = listPages.getLayoutManager().findViewByPosition(1);
        // A down and an up on the second row act as a tap, which opens the pager at index 1.
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        final AdobeHackyViewPager pager = (AdobeHackyViewPager) shown(activity).findViewById(R.id.adobe_csdk_multipage_vertical_pager);
        assertNotNull(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // Pager pages are found by an id equal to their position; the wait lasts until the second
        // page's PhotoView has an image, because the pinch below needs one.
        TestCloud.await(() -> pager.findViewById(1) != null
                && ((PhotoView) ((RelativeLayout) pager.findViewById(1)).getChildAt(0)).getDrawable() != null);

        // pinching the page to less than half its size goes back to the list
        PhotoView page = (PhotoView) ((RelativeLayout) pager.findViewById(1)).getChildAt(0);
        // The first finger goes down at 0,0 and a second at 1000,1000; the pointer-index shift
        // marks ACTION_POINTER_DOWN as belonging to pointer 1.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 1000, 1000));
        // Each step moves both fingers 30 px toward each other. After ten steps they sit at
        // 300,300 and 700,700, so their distance falls from about 1414 to about 566, a ratio of
        // 0.4, below the half size at which the viewer returns to the list.
        for (int step = 1; step <= 10; step++) {
            page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30 * step, 30 * step, 1000 - 30 * step, 1000 - 30 * step));
        }
        assertTrue(page.getAttacher().getScale() <= 0.5f);
        // The same list view object as before must be shown again, not a new one.
        assertTrue(shown(activity) == list);
    }

    @Test
    public void theSharePanelSendsThePageToTheAppPicked() throws Exception {
        TestCloud.start();
        putReport("Shared");
        // Registers a fake app labelled Gallery, with an icon, in the shadow package manager and
        // makes it resolve ACTION_SEND for image types, so it is the only entry the share list
        // should offer.
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "org.example.gallery";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.nonLocalizedLabel = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(gallery.packageName, new android.graphics.drawable.ColorDrawable(0xff00ff00));
        ResolveInfo send = new ResolveInfo();
        send.activityInfo = new ActivityInfo();
        send.activityInfo.packageName = gallery.packageName;
        send.activityInfo.name = "org.example.gallery.SendActivity";
        send.activityInfo.applicationInfo = gallery.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), send);

        final AdobeUXAssetOneUpViewerActivity activity = open("/Shared/Report.tif", null);
        // asset becomes non-null once the viewer has the file, and the share list is read only
        // after that.
        TestCloud.await(() -> activity.asset != null);
        ListView apps = (ListView) activity.findViewById(R.id.adobe_csdk_shareList);
        assertEquals(1, apps.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for the single app.
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Gallery", ((TextView) row.findViewById(R.id.adobe_csdk_title)).getText().toString());

        // Picking the row is expected to start a send intent aimed at the picked package, carrying
        // a stream URI to a 1024-size rendition of the file, and to hide the sliding share panel.
        row.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.gallery", sent.getPackage());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().endsWith("/rendition/Shared/Report.tif?size=1024"));
        assertEquals(View.INVISIBLE, activity.getSlidingPanel().getVisibility());
    }

    @Test
    public void theCompositionViewerPagesThroughThePackagesPages() throws Exception {
        TestCloud.start();
        // The composition viewer is opened on a package href instead of a file, and its pager
        // should show one item per page of the package.
        TestCloud.putPackage("/Mobile/Comp", "Poster", "application/vnd.adobe.comp+dcx");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdobeUXCompositionOneUpViewerActivity.class)
                .putExtra(AdobeUXAssetOneUpViewerActivity.EXTRA_ASSET_HREF, "/Mobile/Comp/Poster");
        final AdobeUXCompositionOneUpViewerActivity activity =
                Robolectric.buildActivity(AdobeUXCompositionOneUpViewerActivity.class, intent).setup().get();
        TestCloud.await(() -> activity.findViewById(R.id.adobe_csdk_oneup_item_pager) != null);

        final android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) activity.findViewById(R.id.adobe_csdk_oneup_item_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Composition", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.adobe_csdk_oneup_toolbar)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.adobe_csdk_oneup_details).getVisibility());
        // Pages in this pager are tagged with their position, so tag 0 finds the first page's
        // view; the wait ends once its image has been set.
        TestCloud.await(() -> pages.findViewWithTag(0) != null
                && ((PhotoView) pages.findViewWithTag(0).findViewById(R.id.adobe_csdk_asset_image_view)).getDrawable() != null);

        // Moving the pager updates currentIndex and the current asset, whose name is "one" for the
        // second page, and a child controller exists for that page.
        pages.setCurrentItem(1);
        assertEquals(1, activity.currentIndex);
        assertEquals("one", activity.asset.getName());
        assertTrue(activity.getController().getChildController() != null);
    }

    @Test
    public void aPackageAndAFileWhoseNamesHoldSpacesOpenWithTheirPages() throws Exception {
        TestCloud.start();
        // The package name contains a space, and the href is passed with the raw space.
        TestCloud.putPackage("/Mine", "Spring Flyer", "application/vnd.adobe.comp+dcx");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdobeUXCompositionOneUpViewerActivity.class)
                .putExtra(AdobeUXAssetOneUpViewerActivity.EXTRA_ASSET_HREF, "/Mine/Spring Flyer");
        final AdobeUXCompositionOneUpViewerActivity flyer =
                Robolectric.buildActivity(AdobeUXCompositionOneUpViewerActivity.class, intent).setup().get();
        TestCloud.await(() -> flyer.findViewById(R.id.adobe_csdk_oneup_item_pager) != null);
        final android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) flyer.findViewById(R.id.adobe_csdk_oneup_item_pager);
        assertEquals(2, pages.getAdapter().getCount());
        TestCloud.await(() -> pages.findViewWithTag(0) != null
                && ((PhotoView) pages.findViewWithTag(0).findViewById(R.id.adobe_csdk_asset_image_view)).getDrawable() != null);

        // The folder name is percent-encoded here because putReport builds a raw server path from
        // it, while the href given to the viewer uses the plain space.
        putReport("My%20Scans");
        final AdobeUXAssetOneUpViewerActivity report = open("/My Scans/Report.tif", null);
        TestCloud.await(() -> shown(report) != null);
        assertEquals("Report.tif", ((android.support.v7.widget.Toolbar) report.findViewById(R.id.adobe_csdk_oneup_toolbar)).getTitle());
        // Without a view state the file opens straight into the pager, with all three pages.
        assertEquals(3, ((AdobeHackyViewPager) shown(report).findViewById(R.id.adobe_csdk_multipage_vertical_pager)).getAdapter().getCount());
    }

    @Test
    public void aMissingFileOrASignedOutUserShowsNoPageImage() throws Exception {
        TestCloud.start();
        // No file exists at this href, so the details text is expected to fill with the
        // load-failure message.
        final AdobeUXAssetOneUpViewerActivity missing = open("/Scans/Nothing.tif", null);
        final TextView details = (TextView) missing.findViewById(R.id.adobe_csdk_oneup_details);
        TestCloud.await(() -> details.getText().length() > 0);
        assertEquals("The page could not be loaded", details.getText().toString());

        putReport("Private");
        // After logout the viewer is still expected to set asset, but to replace the page image
        // with a visible "Preview not available" message.
        com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().logout();
        final AdobeUXAssetOneUpViewerActivity signedOut = open("/Private/Report.tif", null);
        TestCloud.await(() -> signedOut.asset != null);
        TestCloud.await(() -> signedOut.findViewById(R.id.adobe_csdk_asset_page_message) != null);
        TextView message = (TextView) signedOut.findViewById(R.id.adobe_csdk_asset_page_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Preview not available", message.getText().toString());
    }
}
