/*
 * Stand-in for the image editor's screen (the editor, its engine and its tool UI are not here):
 * it takes the aviary.intent.action.EDIT intent, opens the source image, runs the recipe of
 * "extra-recipe-vo" on it through the engine stand-in (Moa), offers one tool of its own (a flip,
 * through the engine's orientation action) and "Done". Done writes the image to the EXTRA_OUTPUT
 * uri in "output-format" at "output-quality", answers RESULT_OK with that uri as the editor would,
 * and opens the share screen with the output, the session id, whether it holds edits and the
 * recipe package. An image that cannot be read or written answers RESULT_CANCELED.
 */
package com.aviary.android.feather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaJniIOBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FeatherStandaloneActivity extends AdobeImageEditorActivity {
    private static final String FLIP = "{\"name\":\"orientation\",\"parameters\":{\"flipAroundX\":false,"
            + "\"flipAroundY\":true,\"imageRotation\":0.0,\"straightenRotation\":0.0}}";

    private final long sessionId = System.currentTimeMillis();
    private ImageView imageView;
    private Bitmap bitmap;
    private boolean changed;
    private File recipe;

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

        recipe = (File) getIntent().getSerializableExtra("extra-recipe-vo");
        if (null != recipe) {
            Moa.MoaStreamsIO io = new Moa.MoaStreamsIO();
            io.context = this;
            io.zipFile = recipe.getAbsolutePath();
            io.src = bitmap;
            if (Moa.executeRecipe(io)) {
                bitmap = io.dst;
                changed = true;
            }
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        Button flip = new Button(this);
        flip.setText("Flip");
        flip.setOnClickListener(v -> flip());
        layout.addView(flip);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> save());
        layout.addView(done);
        setContentView(layout);
        setImageViews(imageView, imageView);
    }

    void flip() {
        Moa.MoaJniIO io = new MoaJniIOBuilder(this).withBitmap(bitmap).withJson(FLIP).build();
        if (Moa.executeAction(io)) {
            bitmap = io.getOutputBitmap();
            imageView.setImageBitmap(bitmap);
            changed = true;
        }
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
}
