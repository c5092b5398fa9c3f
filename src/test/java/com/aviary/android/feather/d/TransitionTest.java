/*
 * Opens the standalone editor through the edit action on a small PNG written to the cache
 * directory. It lets one second of main-looper time pass, then checks the visibility of the views
 * returned by k() and n() and of the planter and snapshot container. It also checks that k()'s
 * view carries the transition name image once finish has been called.
 */
package com.aviary.android.feather.d;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.aviary.android.feather.FeatherStandaloneActivity;
import com.aviary.android.feather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TransitionTest {

    @Test
    public void theEditorRevealsTheImageAndSetsUpTheReturn() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 6×4 bitmap compressed to PNG gives the editor a real, decodable file;
            // try-with-resources closes the stream before the activity reads it.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent("aviary.intent.action.EDIT", Uri.fromFile(file));
        FeatherStandaloneActivity editor = Robolectric.buildActivity(FeatherStandaloneActivity.class, intent)
                .setup().get();
        // Advances the main looper clock by one second and runs whatever comes due, so work posted
        // with delays up to that long has run before the visibility checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, editor.k().getVisibility());
        assertEquals(View.GONE, editor.n().getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.planter).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.snapshot_container).getVisibility());

        // The transition name is asserted only after finish, the point at which the return
        // transition is expected to be set up.
        editor.finish();
        assertEquals("image", editor.k().getTransitionName());
    }
}
