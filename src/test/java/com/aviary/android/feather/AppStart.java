/*
 * Runs the app once under Robolectric and reports what its first screen shows. start() brings up
 * the replacement servers, asks startIntent() which activity to launch and with what intent, then
 * builds and resumes that activity. It lets the main looper run, and if -Dtab is set it switches
 * MainActivity's bottom tabs and lets the looper run again. Only then does it walk the window's
 * views with printTexts() and draw the decor view into the PNG. Reading the screen before the
 * looper has run would capture a half-loaded screen.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

/**
 * The app start (README, "Start the app"): starts the replacement servers, launches the launcher
 * activity, or the one named by -Dactivity with -Daction and -Ddata, shows the home screen's tab
 * -Dtab (0-3), prints the texts that the screen shows and writes a screenshot to
 * target/screenshots/. Not a test of the normal runs:
 *
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=.StreamsActivity -Daction=android.intent.action.VIEW -Ddata=aviary://streams/browse/featured]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp-xhdpi", application = FeatherStandaloneApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each string that ReplacementServers.start() returns is printed before the app starts, so
        // the servers are up before any screen asks them for data.
        for (String server : ReplacementServers.start()) {
            System.out.println("server: " + server);
        }

        Intent intent = startIntent();
        // The class comes from the intent's component, which startIntent() always sets;
        // Class.forName throws if the name is unknown, and asSubclass throws ClassCastException if
        // the class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs the main looper's tasks due over the next two seconds, so that work the activity
        // posted during setup finishes before the screen is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        if (activity instanceof MainActivity && System.getProperty("tab") != null) {
            ((MainActivity) activity).getBottomNavigation().setSelectedIndex(Integer.parseInt(System.getProperty("tab")), false);
            // A second run of the looper lets the work posted by the tab switch complete before
            // the texts are printed.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activityClass.getName() + " " + intent);
        printTexts(root, "");

        // The tab number is appended to the file name; for example, MainActivity with -Dtab=2
        // gives target/screenshots/MainActivity2.png, and without -Dtab it gives MainActivity.png.
        File out = new File("target/screenshots/" + activityClass.getSimpleName() + System.getProperty("tab", "") + ".png");
        out.getParentFile().mkdirs();
        // The bitmap takes the laid-out decor view's size, which the @Config screen qualifiers
        // determine; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** the launcher activity, as the package manager resolves it, unless -Dactivity names another */
    static Intent startIntent() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        String activity = System.getProperty("activity");
        if (activity == null || activity.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
            // resolveActivity returns null when the package declares no launcher activity, and the
            // next line would then throw a NullPointerException.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            return launcher.setComponent(new ComponentName(packageName, info.activityInfo.name));
        }
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        // A name with a leading dot is relative to the app's package: ".StreamsActivity" becomes
        // packageName + ".StreamsActivity", while any other name is used as it stands.
        intent.setComponent(new ComponentName(packageName, activity.startsWith(".") ? packageName + activity : activity));
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        return intent;
    }

    /**
     * Walks the view tree depth first and prints at most one line per view: its text, or else its
     * content description. For a BottomNavigation it also prints one line per tab. A view that is
     * not VISIBLE is skipped together with all of its children. The indent is handed down
     * unchanged, so every printed line has the same prefix.
     */
    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to its content description, if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "description: " + view.getContentDescription());
        }
        if (view instanceof BottomNavigation) {
            BottomNavigation tabs = (BottomNavigation) view;
            for (int i = 0; i < tabs.getMenuItemCount(); i++) {
                // The currently selected tab is marked, which shows whether -Dtab took effect.
                System.out.println(indent + "tab: " + tabs.getMenuItemTitle(i) + (i == tabs.getSelectedIndex() ? " (selected)" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
