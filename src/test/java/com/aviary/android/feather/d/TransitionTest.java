package com.aviary.android.feather.d;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.aviary.android.feather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TransitionTest {

    public static class Editor extends AdobeImageEditorActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            FrameLayout snapshots = new FrameLayout(this);
            snapshots.setId(R.id.snapshot_container);
            ImageView planter = new ImageView(this);
            planter.setId(R.id.planter);
            ProgressBar progress = new ProgressBar(this);
            progress.setId(R.id.main_image_progress);
            ImageView image = new ImageView(this);
            image.setVisibility(View.INVISIBLE);
            View placeholder = new View(this);
            root.addView(image, 200, 200);
            root.addView(placeholder, 200, 200);
            root.addView(snapshots, 200, 200);
            root.addView(planter, 200, 200);
            root.addView(progress);
            setContentView(root);
            setImageViews(image, placeholder);
        }
    }

    @Test
    public void revealShowsTheImageAndClearsThePlaceholders() {
        Editor editor = Robolectric.setupActivity(Editor.class);
        TransitionFactory.TransitionCallbacks callbacks = TransitionFactory.create(editor);
        callbacks.bindViews();
        callbacks.playReveal();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, editor.k().getVisibility());
        assertEquals(View.GONE, editor.n().getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.planter).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.snapshot_container).getVisibility());

        Editor leaving = Robolectric.setupActivity(Editor.class);
        callbacks = TransitionFactory.create(leaving);
        callbacks.bindViews();
        callbacks.prepareExit();
        callbacks.playReveal();
        assertEquals(View.INVISIBLE, leaving.k().getVisibility());
        assertEquals("image", leaving.k().getTransitionName());
    }
}
