/*
 * Stand-in for the image editor's activity (the editor, its engine and its tool UI are not part of
 * this project): it takes the aviary.intent.action.EDIT intent and opens the source image, with the
 * members the app's transition code calls: k() the main image view, n() the placeholder shown while
 * the image loads, and B() the editor's services. Opened with a recipe ("extra-recipe-vo"), it
 * copies the recipe into its session and opens the recipe tool (panel/RecipePanel) on the image:
 * the tool lists the recipes of the streams and renders a recipe through the engine stand-in
 * (MoaGL, which hands back the image: the edits are not rendered). It offers one tool of its own (a
 * flip, through the engine's orientation action) and "Done". Done takes the recipe tool's result,
 * when it is open, then writes the image to the EXTRA_OUTPUT uri in "output-format" at
 * "output-quality" and answers RESULT_OK with that uri, the session id, whether it holds edits and
 * the package of the recipe last rendered on the image (the recipe applied), as the editor would.
 * An image that cannot be read or written answers RESULT_CANCELED. What follows the edit is the
 * caller's.
 */
package com.adobe.creativesdk.aviary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.adobe.creativesdk.aviary.internal.a_2;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaGL;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaJniIOBuilder;
import com.adobe.creativesdk.aviary.internal.services.ConfigService;
import com.adobe.creativesdk.aviary.opengl.AviaryGLTextureView;
import com.adobe.creativesdk.aviary.panels.AbstractPanel;
import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.aviary.android.feather.R;
import com.aviary.android.feather.panel.RecipePanel;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AdobeImageEditorActivity extends AppCompatActivity implements a_2.Host {

    /** The editor's services by class. */
    public static class Services {
        private final Map<Class<?>, Object> services = new HashMap<>();

        public <T> void put(Class<T> type, T service) {
            services.put(type, service);
        }

        public Object a(Class<?> type) {
            return services.get(type);
        }
    }

    private static final String FLIP = "{\"name\":\"orientation\",\"parameters\":{\"flipAroundX\":false,"
            + "\"flipAroundY\":true,\"imageRotation\":0.0,\"straightenRotation\":0.0}}";

    protected final long sessionId = System.currentTimeMillis();
    private final Services services = new Services();
    private View placeholder;
    private AviaryGLTextureView imageView;
    private Button done;
    private ProgressBar progress;
    private Bitmap bitmap;
    private boolean changed;
    private RecipePanel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (null == bitmap) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout stage = new FrameLayout(this);
        imageView = new AviaryGLTextureView(this);
        imageView.setSource(bitmap);
        stage.addView(imageView);
        placeholder = new View(this);
        stage.addView(placeholder);
        FrameLayout snapshots = new FrameLayout(this);
        snapshots.setId(R.id.snapshot_container);
        stage.addView(snapshots);
        ImageView planter = new ImageView(this);
        planter.setId(R.id.planter);
        stage.addView(planter);
        layout.addView(stage, new LinearLayout.LayoutParams(-1, 0, 1));
        progress = new ProgressBar(this);
        progress.setId(R.id.main_image_progress);
        progress.setVisibility(View.GONE);
        layout.addView(progress);
        FrameLayout options = new FrameLayout(this);
        layout.addView(options);
        Button flip = new Button(this);
        flip.setText("Flip");
        flip.setOnClickListener(v -> flip());
        layout.addView(flip);
        done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> apply());
        layout.addView(done);
        setContentView(layout);
        B().put(ConfigService.class, new ConfigService(this));

        File source = (File) getIntent().getSerializableExtra("extra-recipe-vo");
        if (null != source) {
            openRecipe(source, options);
        }
    }

    /** The session's own copy of the recipe, opened in the recipe tool, which then renders it. */
    private void openRecipe(File source, FrameLayout options) {
        File recipe = new File(getCacheDir(), "editor-" + sessionId + ".zip");
        try {
            FileUtils.copyFile(source, recipe);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        panel = new RecipePanel(new a_2(this, imageView, options, recipe), null);
        panel.a(bitmap, getIntent().getExtras(), null);
        options.addView(panel.l());
        panel.activate(null);
        AppEventBus.register(this);
        AppEventBus.getInstance().post(new com.adobe.creativesdk.aviary.panels.a_2.a_3());
    }

    public void flip() {
        Moa.MoaJniIO io = new MoaJniIOBuilder(this).withBitmap(bitmap).withJson(FLIP).build();
        if (Moa.executeAction(io)) {
            bitmap = io.getOutputBitmap();
            imageView.setSource(bitmap);
            changed = true;
        }
    }

    /** Done: the recipe tool's result first, when it is open. */
    public void apply() {
        if (null != panel && panel.x()) {
            panel.generateResult();
        } else {
            save();
        }
    }

    @Override
    public void onPanelResult(AbstractPanel from, Bitmap result) {
        changed |= from.o();
        bitmap = result;
        from.deactivate();
        save();
    }

    @Override
    public void setApplyEnabled(boolean enabled) {
        done.setEnabled(enabled);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void save() {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String format = getIntent().getStringExtra("output-format");
        int quality = Math.max(0, Math.min(100, getIntent().getIntExtra("output-quality", 90)));
        byte[] applied = MoaGL.getRecipe(imageView.getMoaGLBitmapPtr());
        File appliedRecipe = new File(getCacheDir(), "editor-" + sessionId + ".zip");
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            bitmap.compress(null == format ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), quality, out);
            if (null != applied) {
                FileUtils.writeByteArrayToFile(appliedRecipe, applied);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent().setData(output)
                .putExtra("session-id", sessionId)
                .putExtra("bitmap-changed", changed);
        if (null != applied) {
            result.putExtra("data", Uri.fromFile(appliedRecipe));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (null != panel && panel.x()) {
            panel.deactivate();
        }
        if (AppEventBus.isRegistered(this)) {
            AppEventBus.unregister(this);
        }
        super.onDestroy();
    }

    public View k() {
        return imageView;
    }

    public View n() {
        return placeholder;
    }

    public Services B() {
        return services;
    }
}
