/*
 * Follows a recipe from the stream server to the edited result. Recipes are seeded on the server,
 * one is picked on the discover tab, a photo is supplied, and the editor's recipe tool is driven
 * from there. tryRecipe walks the home screen to the editor intent, and openEditor starts the
 * editor from that intent and waits for its recipe list. Each test then taps rows of the list and
 * checks which recipe ends up applied and returned. Recipe packages are zip files built in memory,
 * and actions() reads them back, so recipes are told apart by their brightness value.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.internal.headless.moa.MoaGL;
import com.adobe.creativesdk.aviary.opengl.AviaryGLTextureView;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.StreamsTestBase;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.aviary.android.feather.streams.StreamFragment;
import com.aviary.android.feather.streams.StreamItemViewHolder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor opened with a stream's recipe runs the recipe tool on the photo. */
@RunWith(RobolectricTestRunner.class)
public class RecipeEditorTest extends StreamsTestBase {
    /**
     * Built by tryRecipe and torn down in destroy() after each test.
     */
    private ActivityController<MainActivity> home;
    /**
     * Stays null until openEditor runs, which is why destroy() checks it.
     */
    private ActivityController<FeatherStandaloneActivity> editorController;

    @After
    public void destroy() {
        if (null != editorController) {
            editorController.destroy();
        }
        // The lifecycle is walked down in order: pause, then stop, then destroy.
        home.pause().stop().destroy();
    }

    /**
     * The default brightness of 10 marks the recipe the editor opens with. Tests look for -30 to
     * spot the other recipe.
     */
    private static byte[] recipe() throws Exception {
        return recipe(10);
    }

    /** a project package: its manifest and an adjustment of the brightness */
    private static byte[] recipe(int brightness) throws Exception {
        // Holds two entries: a manifest with empty sections, and an action list with one adjust
        // action. For example, recipe(-30) writes "brightness":-30, which actions() later finds as
        // the text -30.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream writes its trailing directory, so toByteArray must come after the
        // try block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"content\":{},\"customContent\":{},\"textBitmaps\":[]}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("actionlist.json"));
            zip.write(("{\"version\":\"2\",\"actions\":[{\"name\":\"adjust\",\"parameters\":{\"brightness\":" + brightness + "}}]}").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** the action list of a package, "" without one */
    private static String actions(byte[] recipe) {
        // A null package is read as zero bytes, so getNextEntry returns null at once and the
        // method returns "".
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(null == recipe ? new byte[0] : recipe))) {
            for (ZipEntry entry = zip.getNextEntry(); null != entry; entry = zip.getNextEntry()) {
                if ("actionlist.json".equals(entry.getName())) {
                    // The zip stream ends at the close of the current entry, so only the action
                    // list's text is read.
                    return IOUtils.toString(zip, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            // A checked I/O failure becomes an assertion error, so callers can use this inside
            // BooleanSupplier lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
        return "";
    }

    private Uri photo() throws Exception {
        // Writes a 6 by 4 PNG. The width of 6 is what the saved output is checked against at the
        // end.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds, draining the main looper each round so posted callbacks and
        // results handed to it can run. The final assert fails the test if time ran out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void layout(View view) {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind view holders.
        // Without it, findViewHolderForAdapterPosition finds nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** the discover tab's first card: try its edits on a picked photo; the editor intent it starts */
    private Intent tryRecipe(Uri photo) throws Exception {
        home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = home.get();
        // Tab 2 holds the stream fragment. The idle lets the fragment transaction commit before
        // the fragment is looked up in FrameLayout01.
        activity.getBottomNavigation().setSelectedIndex(2, false);
        ShadowLooper.idleMainLooper();
        StreamFragment stream = (StreamFragment) activity.getSupportFragmentManager().findFragmentById(R.id.FrameLayout01);
        RecyclerView list = stream.getRecyclerView();
        // The feed loads asynchronously from the stream server, so at least one card must be bound
        // before position 0 can be used.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        layout(list);
        // Asks for the first card's recipe at the 480 size. A confirmation dialog must show before
        // the request goes on.
        stream.onRecipeRequested((StreamItemViewHolder) list.findViewHolderForAdapterPosition(0), StreamsConstants.ProjectSize.Size_480);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation starts a picker. Its intent is popped and dropped, and the pick result
        // with the test photo is then delivered straight to the fragment.
        shadowOf(activity).getNextStartedActivity();
        stream.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();
        // The next activity started after the pick is the editor, and its intent carries both the
        // recipe and the photo.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the editor opened on the discover tab's recipe, once its recipe list has loaded */
    private FeatherStandaloneActivity openEditor(Intent edit) throws Exception {
        // Starting from the captured intent gives the editor exactly the extras the home screen
        // sent.
        editorController = Robolectric.buildActivity(FeatherStandaloneActivity.class, edit).setup();
        RecyclerView recipes = (RecyclerView) editorController.get().findViewById(R.id.recipe_recyclerview);
        // The recipe list becomes visible only once its data has loaded. Laying it out then gives
        // it view holders to click.
        waitFor(() -> recipes.getVisibility() == View.VISIBLE);
        layout(recipes);
        return editorController.get();
    }

    @Test
    public void theRecipeToolRunsTheRecipeAndTheEditorAnswersWithTheRecipeApplied() throws Exception {
        // Warm (brightness 10) is featured, so it is the discover card the editor opens with. Cool
        // (brightness -30) is kept by id so its downloaded package can be waited for.
        server.setFeatured(publish(TOKEN, "Warm", "nature", false, recipe()), true);
        String id = publish(TOKEN, "Cool", "nature", false, recipe(-30));
        Intent edit = tryRecipe(photo());

        FeatherStandaloneActivity editor = openEditor(edit);
        // the recipe renders on the editor's image
        AviaryGLTextureView image = (AviaryGLTextureView) editor.k();
        // A render appearing on the image's native bitmap shows that the opening recipe has been
        // applied.
        waitFor(() -> MoaGL.getRender(image.getMoaGLBitmapPtr()) != null);

        // the tool lists popular, favorite and published recipes; the popular ones open on a tap
        RecyclerView recipes = (RecyclerView) editor.findViewById(R.id.recipe_recyclerview);
        // Three header rows at first. Tapping row 0 opens that category and inserts its two
        // recipes below it, taking the count from 3 to 5. Cool is the second inserted row, at
        // position 2.
        assertEquals(3, recipes.getAdapter().getItemCount());
        recipes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(5, recipes.getAdapter().getItemCount());
        // Idle and lay out again so the inserted rows get view holders.
        ShadowLooper.idleMainLooper();
        layout(recipes);
        View item = recipes.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Cool", ((TextView) item.findViewById(R.id.text)).getText().toString());
        // once its package is downloaded, a tap applies the recipe and checks it
        File zips = StreamsConstants.getCacheDir(context, StreamsConstants.StreamsFileCacheType.Zips);
        // The package is cached as its recipe id plus ".zip". Tapping the row before that file
        // exists would not apply it.
        waitFor(() -> new File(zips, id + ".zip").isFile());
        item.performClick();
        ShadowLooper.idleMainLooper();
        layout(recipes);
        // The holder is looked up again after layout instead of reusing item, because the list may
        // have rebound that position.
        assertTrue(((Checkable) recipes.findViewHolderForAdapterPosition(2).itemView).isChecked());
        // The recipe read back from the native bitmap must contain Cool's -30, not Warm's 10.
        waitFor(() -> actions(MoaGL.getRecipe(image.getMoaGLBitmapPtr())).contains("-30"));

        // Saving finishes asynchronously, so the test waits for isFinishing before reading the
        // result.
        editor.apply();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri output = edit.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A width of 6 is the picked photo's width, so the saved output keeps the input size.
        assertEquals(6, BitmapFactory.decodeFile(output.getPath()).getWidth());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(output, result.getData());
        // The result names the output URI and flags the bitmap as changed.
        assertTrue(result.getBooleanExtra("bitmap-changed", false));
        // the package of the recipe applied, not the one the editor opened with
        String actions = actions(FileUtils.readFileToByteArray(new File(((Uri) result.getParcelableExtra("data")).getPath())));
        assertTrue(actions, actions.contains("-30"));
    }

    @Test
    public void aSignedOutUserIsAskedToSignInForTheirOwnRecipes() throws Exception {
        // the sign-in stand-in's user, who published the recipe
        server.addAccount("token-local-user", USER, "local-user@localhost", "Local", "User", true);
        // Made featured, the same Warm recipe is both the discover card and the only popular
        // recipe.
        String id = publish(TOKEN, "Warm", "nature", false, recipe());
        server.setFeatured(id, true);
        Intent edit = tryRecipe(photo());
        // Signing out after the editor intent is built means the editor itself starts signed out.
        AdobeAuthManager.sharedAuthManager().logout();

        FeatherStandaloneActivity editor = openEditor(edit);
        RecyclerView recipes = (RecyclerView) editor.findViewById(R.id.recipe_recyclerview);
        // Row 1 is the favourites header. While signed out, its badge is visible.
        View favorites = recipes.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.badge).getVisibility());
        favorites.performClick();
        ShadowLooper.idleMainLooper();
        // the favorites stay closed: the promo asks to sign in
        assertEquals(3, recipes.getAdapter().getItemCount());
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        // The signed-out adapter is kept so the wait below can detect the reload, which installs a
        // new adapter.
        RecyclerView.Adapter signedOut = recipes.getAdapter();
        promo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // signed in, the tool loads its recipes again
        waitFor(() -> recipes.getAdapter() != signedOut && recipes.getVisibility() == View.VISIBLE);
        layout(recipes);
        // Once signed in, the favourites badge is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, recipes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.badge).getVisibility());

        // the user's own recipe is a popular one too: open in both categories, it shows twice
        waitFor(() -> {
            layout(recipes);
            return recipes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).isActivated();
        });
        // Opening popular at row 0 inserts Warm at 1 and pushes the published header to 3. Opening
        // that header inserts Warm again at 4, giving five rows.
        recipes.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        layout(recipes);
        recipes.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        layout(recipes);
        assertEquals(5, recipes.getAdapter().getItemCount());
        assertEquals("Warm", ((TextView) recipes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text)).getText().toString());
        assertEquals("Warm", ((TextView) recipes.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.text)).getText().toString());
        // a tap on one of them applies it and checks that one
        File zips = StreamsConstants.getCacheDir(context, StreamsConstants.StreamsFileCacheType.Zips);
        waitFor(() -> new File(zips, id + ".zip").isFile());
        // Tapping the second copy of Warm checks the row at position 4.
        recipes.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        layout(recipes);
        assertTrue(((Checkable) recipes.findViewHolderForAdapterPosition(4).itemView).isChecked());
    }
}
