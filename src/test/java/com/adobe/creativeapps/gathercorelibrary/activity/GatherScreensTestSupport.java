/*
 * Shared setup and probes for the gather screens' tests. startLibraries runs in a fixed order:
 * start the test server with one library, run the browser initializer, then await the
 * current-library manager reporting "Moodboard" through ServiceLocator. The other helpers build
 * the intents the screens receive: a capture message, or a gallery result pointing at a PNG file.
 * They also take a screen's next started intent and read a library's element names back from the
 * server over its REST calls. Every server helper assumes startServer has already run.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.library.CurrentLibraryManager;
import com.adobe.creativeapps.gatherlibrarybrowser.startup.BrowserInitializer;
import com.adobe.creativesdk.foundation.server.TestCloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumSet;

import static org.robolectric.Shadows.shadowOf;

/** The libraries of the gather screens' tests: "Moodboard" on the replacement server, current. */
final class GatherScreensTestSupport {

    /**
     * Static helpers only, so no instances.
     */
    private GatherScreensTestSupport() {
    }

    static void startLibraries() throws Exception {
        // The server and its library must exist before the initializer runs, so that the first
        // sync finds "Moodboard" already there.
        startServer();
        new BrowserInitializer(RuntimeEnvironment.getApplication()).initialize();
        awaitLibrary();
    }

    /** The server with the user's one library, as a restarted process finds it. */
    static void startServer() throws Exception {
        TestCloud.start();
        // The library is created through REST rather than through the client, so the app meets it
        // only by syncing.
        TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Moodboard\"}");
    }

    static void awaitLibrary() throws Exception {
        // The result is discarded; only the creation of the manager matters before the wait.
        CurrentLibraryManager.getInstance();
        // getLibrary is checked for null before its name is read, because no library may be chosen
        // yet.
        TestCloud.await(() -> ServiceLocator.getLibrary() != null && "Moodboard".equals(ServiceLocator.getLibrary().getName()));
    }

    /** A capture message as a sub-app sends it to the gather screens. */
    static Intent message(Class<? extends Activity> screen, GatherCaptureMessageActionType type, GatherCaptureMessageActionOptions... options) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(GatherCaptureMessage.KEY_ACTION_TYPE, type.name());
        EnumSet<GatherCaptureMessageActionOptions> set = EnumSet.noneOf(GatherCaptureMessageActionOptions.class);
        for (GatherCaptureMessageActionOptions option : options) {
            set.add(option);
        }
        intent.putExtra(GatherCaptureMessage.KEY_ACTION_OPTIONS, set);
        intent.putExtra("subappid_key", "images");
        return intent;
    }

    /** An image as the gallery hands it back. */
    static Intent pickedImage() throws Exception {
        // The file sits in the app's cache directory under a fixed name, so each call overwrites
        // the previous one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(TestCloud.png(40, 30, 0x3366cc));
        // Closed before the URI is returned, so a reader sees the whole file.
        out.close();
        return new Intent().setData(Uri.fromFile(file));
    }

    /** The capture screen's next started screen, once it has started one. */
    static Intent nextStarted(final Activity activity) throws Exception {
        // A one-slot array lets the lambda store what it polled. getNextStartedActivity removes
        // the intent from the shadow's queue, so without storing it the awaited intent would be
        // lost.
        final Intent[] started = new Intent[1];
        TestCloud.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Returns the elements of the first library with that name, or an empty array when there is
     * none.
     */
    static JSONArray serverElements(String library) throws Exception {
        JSONArray libraries = new JSONArray(TestCloud.call("GET", "/cloud/default/libraries", null));
        for (int i = 0; i < libraries.length(); i++) {
            JSONObject item = libraries.getJSONObject(i);
            if (item.getString("name").equals(library)) {
                return item.getJSONArray("elements");
            }
        }
        return new JSONArray();
    }

    /**
     * Joins names in server order: for example, elements "Leaf" and "Stone" give "Leaf,Stone", and
     * a missing or empty library gives the empty string.
     */
    static String serverNames(String library) throws Exception {
        JSONArray elements = serverElements(library);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < elements.length(); i++) {
            names.append(i > 0 ? "," : "").append(elements.getJSONObject(i).getString("name"));
        }
        return names.toString();
    }
}
