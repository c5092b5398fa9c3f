/*
 * Stand-in for the image editor's screen (the editor, its engine and its tool UI are not here):
 * it takes the aviary.intent.action.EDIT intent and opens the source image. Opened with a recipe
 * ("extra-recipe-vo"), it copies the recipe into its session and opens the recipe tool
 * (panel/RecipePanel) on the image: the tool lists the recipes of the streams and renders the
 * session's recipe through the engine stand-in (MoaGL, which hands back the image: the edits are
 * not rendered). A sign-in promo that the tool posts shows as a dialog whose button signs in. It offers one tool of its own (a flip, through the engine's orientation action)
 * and "Done". Done takes the recipe tool's result, when it is open, then writes the image to the
 * EXTRA_OUTPUT uri in "output-format" at "output-quality", answers RESULT_OK with that uri as the
 * editor would, and opens the share screen with the output, the session id, whether it holds
 * edits and the session's recipe package. An image that cannot be read or written answers
 * RESULT_CANCELED. The app's enter transition (d.TransitionFactory) runs on it: the image is
 * revealed once laid out, and the return is set up as the editor finishes.
 */
package com.aviary.android.feather;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.adobe.creativesdk.aviary.internal.a_2;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary.internal.account.ao;
import com.adobe.creativesdk.aviary.internal.account.b;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaJniIOBuilder;
import com.adobe.creativesdk.aviary.internal.services.ConfigService;
import com.adobe.creativesdk.aviary.opengl.AviaryGLTextureView;
import com.adobe.creativesdk.aviary.panels.AbstractPanel;
import com.adobe.creativesdk.aviary.utils.f;
import com.aviary.android.feather.d.TransitionFactory;
import com.aviary.android.feather.panel.RecipePanel;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;

public class FeatherStandaloneActivity extends AdobeImageEditorActivity implements a_2.Host, b {
    private static final String FLIP = "{\"name\":\"orientation\",\"parameters\":{\"flipAroundX\":false,"
            + "\"flipAroundY\":true,\"imageRotation\":0.0,\"straightenRotation\":0.0}}";

    private final long sessionId = System.currentTimeMillis();
    private AviaryGLTextureView imageView;
    private Button done;
    private ProgressBar progress;
    private Bitmap bitmap;
    private boolean changed;
    private File recipe;
    private RecipePanel panel;
    private TransitionFactory.TransitionCallbacks transitions;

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
        View placeholder = new View(this);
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
        setImageViews(imageView, placeholder);
        transitions = TransitionFactory.create(this);
        if (null != transitions) {
            transitions.bindViews();
            transitions.prepareEnter();
            imageView.setVisibility(View.INVISIBLE);
            imageView.post(transitions::playReveal);
        }
        B().put(ConfigService.class, new ConfigService(this));

        File source = (File) getIntent().getSerializableExtra("extra-recipe-vo");
        if (null != source) {
            openRecipe(source, options);
        }
    }

    /** The session's own copy of the recipe, opened in the recipe tool, which then renders it. */
    private void openRecipe(File source, FrameLayout options) {
        recipe = new File(getCacheDir(), "editor-" + sessionId + ".zip");
        try {
            FileUtils.copyFile(source, recipe);
        } catch (IOException e) {
            e.printStackTrace();
            recipe = null;
            return;
        }
        panel = new RecipePanel(new a_2(this, imageView, options, recipe), null);
        panel.a(bitmap, getIntent().getExtras(), null);
        options.addView(panel.l());
        panel.activate(null);
        f.c(this);
        f.a().d(new com.adobe.creativesdk.aviary.panels.a_2.a_3());
    }


    /** The recipe tool asks a signed-out user to sign in. */
    @Subscribe
    public void onEvent(com.adobe.creativesdk.aviary.internal.a.i promo) {
        new AlertDialog.Builder(this)
                .setIcon(promo.imageRes)
                .setTitle(promo.titleRes)
                .setMessage(promo.textRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("Sign in",
                        (dialog, which) -> C().requestLogin(new ao(String.valueOf(sessionId)).c(promo.source).a()))
                .show();
    }

    void flip() {
        Moa.MoaJniIO io = new MoaJniIOBuilder(this).withBitmap(bitmap).withJson(FLIP).build();
        if (Moa.executeAction(io)) {
            bitmap = io.getOutputBitmap();
            imageView.setSource(bitmap);
            changed = true;
        }
    }

    /** Done: the recipe tool's result first, when it is open. */
    void apply() {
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

    private AccountConnection account() {
        return ((AccountConnectionProvider) getApplication()).getAccountConnection();
    }

    @Override
    public AdobeImageBillingService C() {
        return account().getService();
    }

    @Override
    public boolean D() {
        return account().isBillingServiceConnected();
    }

    @Override
    public Observable<AdobeImageBillingService> E() {
        return account().observeService();
    }

    void save() {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String format = getIntent().getStringExtra("output-format");
        int quality = Math.max(0, Math.min(100, getIntent().getIntExtra("output-quality", 90)));
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            bitmap.compress(null == format ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), quality, out);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent().setData(output)
                .putExtra(ShareActivity.EXTRA_SESSION_ID, sessionId)
                .putExtra(ShareActivity.EXTRA_HAS_EDITS, changed);
        if (null != recipe) {
            result.putExtra("data", Uri.fromFile(recipe));
        }
        setResult(RESULT_OK, result);
        startActivity(new Intent(result).setClass(this, ShareActivity.class));
        finish();
    }

    @Override
    public void finish() {
        if (null != transitions) {
            transitions.prepareExit();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (null != panel && panel.x()) {
            panel.deactivate();
        }
        if (f.b(this)) {
            f.a(this);
        }
        super.onDestroy();
    }
}
