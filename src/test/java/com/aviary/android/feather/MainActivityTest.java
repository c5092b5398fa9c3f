package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheLauncherWithHomeScreenAndBottomTabs() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();

        MainActivity home = (MainActivity) activity;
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
}
