/*
 * Runs a bottom sheet and a share chooser built on it under Robolectric. The first two tests open
 * the sample-text picker activity at fixed screen sizes. One taps inside the sheet and then above
 * it, and expects only the second tap to finish the activity. The other checks that a list's last
 * row still fits when its text wraps. The third registers fake share targets, puts one into the
 * chooser history and names another as priority, then checks the row order and the launch.
 */
package ch.tutti.android.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.adobe.creativesdk.typekit.TypekitSampleTextPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void sheetShowsItsContentAndClosesOnATapOutside() {
        TypekitSampleTextPicker sheet = Robolectric.buildActivity(TypekitSampleTextPicker.class).setup().get();
        assertEquals(View.GONE, sheet.findViewById(R.id.bs_title_bar).getVisibility());
        View panel = sheet.findViewById(R.id.bs_contentPanel);
        View content = sheet.findViewById(R.id.bs_content);
        assertTrue(((android.view.ViewGroup) content).getChildCount() > 0);

        // The outside tap below is sent at y = 0, which lies outside the sheet only if the sheet's
        // container starts below the top of the panel.
        assertTrue(((View) content.getParent()).getTop() > 0);
        long t = SystemClock.uptimeMillis();
        // One pixel below the container's top, so the first tap lands on the sheet: a top of 400
        // gives y = 401.
        float y = ((View) content.getParent()).getTop() + 1;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        assertFalse("a tap on the sheet keeps it", sheet.isFinishing());
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 5, 0, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, 0, 0));
        assertTrue(sheet.isFinishing());
    }

    @Test
    @Config(qualifiers = "w200dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void samplePickerListsShowTheirLastRowWhenTextWraps() {
        TypekitSampleTextPicker sheet = Robolectric.buildActivity(TypekitSampleTextPicker.class).setup().get();
        // Runs posted layout work so the list has laid out its rows before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        ListView pangrams = (ListView) sheet.findViewById(com.adobe.creativesdk.typekit.R.id.samplePangrams);
        // Child indexes count from the first visible row, so with the list at its top this is the
        // last row only if every row was laid out; it is null otherwise.
        View last = pangrams.getChildAt(pangrams.getCount() - 1);
        assertTrue("last row laid out", last != null);
        // The row's bottom may reach the list's height but not pass it, or the wrapped text is cut
        // off.
        assertTrue(last.getBottom() + " > " + pangrams.getHeight(), last.getBottom() <= pangrams.getHeight());
    }

    /**
     * Registers one fake activity for the intent. A package name such as com.example.a gives the
     * component com.example.a/com.example.a.Share, labelled with the package name, which the
     * launch check in the chooser test relies on.
     */
    static void addTarget(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void chooserListsHistoryThenPriorityTargetsAndLaunchesTheChoice() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi");
        for (String pkg : Arrays.asList("com.example.a", "com.example.b", "com.example.c")) {
            addTarget(share, pkg);
        }
        ChooserHistory.getInstance(RuntimeEnvironment.getApplication()).add("com.example.c");
        Intent start = new Intent().putExtra("shareIntent", share).putExtra("title", "Share with")
                .putStringArrayListExtra("priority", new ArrayList<>(Arrays.asList("com.example.b")));
        BottomSheetChooserActivity chooser = Robolectric.buildActivity(BottomSheetChooserActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.bs_title_bar).getVisibility());

        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.bs_list);
        ResolverAdapter adapter = (ResolverAdapter) list.getAdapter();
        // The targets were registered as a, b, c, but the expected order is c first as the one in
        // history, b next as priority, and a last as the rest.
        assertEquals(3, adapter.getItemCount());
        assertEquals("com.example.c", adapter.getItem(0).info.activityInfo.packageName);
        assertEquals("com.example.b", adapter.getItem(1).info.activityInfo.packageName);
        assertEquals("com.example.a", adapter.getItem(2).info.activityInfo.packageName);

        // Lets the list bind its rows; before that the view holder lookup below can come back
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent launched = shadowOf(chooser).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.a", "com.example.a.Share"), launched.getComponent());
        assertEquals("hi", launched.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(chooser.isFinishing());
        // The picked target moves to the front of the history, ahead of c.
        assertEquals(0, ChooserHistory.getInstance(RuntimeEnvironment.getApplication()).indexOf("com.example.a"));
    }
}
