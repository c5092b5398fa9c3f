/*
 * Robolectric tests of the font browser against a stub API server. They cover browsing with the
 * offline banner, picking a font for a caller, searching and sorting, sample text, filters, a
 * family's variants and their syncing, and the synced-fonts tab. They also cover the manager's
 * font calls and cache upkeep, the fallback to the last family copy, and the sign-in flow. setUp
 * starts the server, deinitialises the manager, resets the shared filter and signs in a local
 * user, and tearDown closes every browser the tests started. Static helpers wait while idling the
 * main looper, find fragments and rows, toggle connectivity and read a user's selection straight
 * from the server.
 */
package com.adobe.creativesdk.typekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.typekit.stub.TypekitApiServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TypekitTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is started before anything that may call it.
        TypekitApiServer.start();
        // deinit returns the singleton manager to its uninitialised state, so each test starts
        // without families or a service from an earlier one.
        AdobeTypekitManager.getInstance().deinit();
        // FontFamilyFilter.instance is static and shared by every screen, so search, sample text
        // and filters set in one test would otherwise carry into the next.
        FontFamilyFilter.instance.reset();
        // Tests below sign the user out, so each test begins signed in again.
        AdobeAuthIdentityManagementService.getSharedInstance().signInLocalUser();
    }

    /** The browsers started here answer each later logout with a login: close them, sign in again. */
    @After
    public void tearDown() {
        // Closing each controller ends the browser's lifecycle so that it no longer reacts to the
        // sign-in below.
        for (ActivityController<TypekitActivity> browser : browsers) {
            browser.close();
        }
        browsers.clear();
        // The sign-in happens after the browsers are closed, so none of them reacts to it.
        AdobeAuthIdentityManagementService.getSharedInstance().signInLocalUser();
    }

    /**
     * Static and therefore shared by all tests; startBrowser and the sign-in test add to it, and
     * tearDown empties it.
     */
    private static final List<ActivityController<TypekitActivity>> browsers = new ArrayList<>();

    /**
     * Waits up to 20 seconds by wall clock, checking about every 20 ms, and fails with "timed out"
     * if the condition never holds.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so work posted to the main thread runs before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Returns the first attached fragment of the given type; the search covers only the support
     * fragment manager's top-level fragments.
     */
    static <T extends Fragment> T fragment(TypekitActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Throwing AssertionError makes a missing fragment fail the test rather than surface as a
        // null later.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView familyList(TypekitActivity activity) {
        // The families list lives in the FontListFragment's view, so this fails if that fragment
        // is not attached.
        return (RecyclerView) fragment(activity, FontListFragment.class).getView().findViewById(ResourceIds.Id.fonts_list);
    }

    static TypekitActivity startBrowser(Intent intent) {
        // The controller is recorded before the wait, so tearDown still closes it if the wait
        // times out.
        ActivityController<TypekitActivity> browser = Robolectric.buildActivity(TypekitActivity.class, intent).setup();
        browsers.add(browser);
        TypekitActivity activity = browser.get();
        // Returns only once the list's adapter holds at least one family, which means the families
        // have loaded.
        waitFor(() -> familyList(activity).getAdapter() != null && familyList(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    static void setConnected(boolean connected) {
        // The shadow connectivity manager reports a Wi-Fi network that is either connected or
        // disconnected.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Changing the shadow alone notifies nobody; the CONNECTIVITY_ACTION broadcast makes
        // receivers react.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast, so callers can assert on the banner straight after this
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesFamiliesWithOfflineBannerAndReloadOnReconnect() {
        TypekitActivity activity = startBrowser(new Intent());
        RecyclerView list = familyList(activity);
        waitFor(() -> list.getChildCount() > 0);
        // The holder at position 0 tells which family the first row is bound to.
        FontFamily first = ((FontFamilyViewHolder) list.findViewHolderForAdapterPosition(0)).getCurrentFamily();
        android.widget.TextView name = (android.widget.TextView) list.getChildAt(0).findViewById(ResourceIds.Id.font_name);
        assertEquals(first.getDisplayName(), name.getText().toString());

        List<Integer> events = new ArrayList<>();
        // Records every StateEvent value the manager posts, so the reload can be detected after
        // reconnecting.
        Observer observer = (o, arg) -> events.add(((StateEvent) arg).getValue());
        AdobeTypekitManager.getInstance().addObserver(observer);
        View banner = activity.findViewById(ResourceIds.Id.no_internet_message);
        // Going offline must show the banner at once, and reconnecting must hide it again.
        setConnected(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        setConnected(true);
        assertEquals(View.GONE, banner.getVisibility());
        // Either event value 6 or 4 is accepted as the reload that follows reconnecting.
        assertTrue("reload on reconnect", events.contains(6) || events.contains(4));
        // The observer is removed so that later events do not reach this test's list.
        AdobeTypekitManager.getInstance().deleteObserver(observer);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        // Scrolling creates a holder for the position, and the wait covers its being bound.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Filters the loaded families by how many members they have, for example n -> n == 1 for
     * families with a single style.
     */
    static List<FontFamily> families(java.util.function.IntPredicate memberCount) {
        List<FontFamily> found = new ArrayList<>();
        for (FontFamily family : FontFamily.getAll()) {
            if (memberCount.test(family.getFamilyMembers().size())) {
                found.add(family);
            }
        }
        return found;
    }

    /**
     * IME_ACTION_DONE submits the text as the keyboard's done key would, and idling runs whatever
     * the handler posts.
     */
    static void editorDone(EditText field, String text) {
        field.setText(text);
        // The submit is dispatched through the field's own editor action, so it reaches whatever
        // listener the screen installed.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list to be rebuilt by the reload that follows a change of the filter. */
    static RecyclerView.Adapter<?> reloaded(TypekitActivity activity, RecyclerView.Adapter<?> before) {
        // A change of filter installs a new adapter, so an adapter that is not the one captured
        // before the change marks the end of the reload.
        waitFor(() -> familyList(activity).getAdapter() != null && familyList(activity).getAdapter() != before);
        return familyList(activity).getAdapter();
    }

    static List<String> listedNames(TypekitActivity activity) {
        List<String> names = new ArrayList<>();
        // Names come from the model list in FontFamily.getAll(), not from the rows on screen.
        for (FontFamily family : FontFamily.getAll()) {
            names.add(family.getDisplayName());
        }
        return names;
    }

    static void refreshSelection() {
        // The observer is attached before the refresh is started, so no event is missed.
        List<Integer> events = new ArrayList<>();
        Observer observer = (o, arg) -> events.add(((StateEvent) arg).getValue());
        AdobeTypekitManager.getInstance().addObserver(observer);
        // Asks the manager to refresh the synced fonts, with the flag set to true.
        AdobeTypekitManager.getInstance().refreshSyncedFonts(true);
        // Either event value 2 or 3 ends the wait.
        waitFor(() -> events.contains(2) || events.contains(3));
        AdobeTypekitManager.getInstance().deleteObserver(observer);
    }

    /** The ids of the fonts among these that the font service holds for the user. */
    static List<String> heldByServer(List<Font> fonts) {
        try {
            // Reads the user's selection from the stub server's "selections/<userId>" endpoint
            // directly, bypassing the app's own state.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("typekit.api.url")
                    + "selections/" + AdobeAuthIdentityManagementService.getSharedInstance().getUserId()).openConnection();
            // The stub expects a bearer token in the Authorization header; any I/O or JSON failure
            // becomes an AssertionError.
            connection.setRequestProperty("Authorization", "Bearer test");
            String body = org.apache.commons.io.IOUtils.toString(connection.getInputStream(), "UTF-8");
            org.json.JSONArray selection = new org.json.JSONObject(body).getJSONArray("selection");
            List<String> held = new ArrayList<>();
            for (int i = 0; i < selection.length(); i++) {
                held.add(selection.getJSONObject(i).getString("id"));
            }
            List<String> ids = new ArrayList<>();
            // Keeps the order of the fonts passed in, so the result lines up with shownSynced for
            // an equality check.
            for (Font font : fonts) {
                if (held.contains(font.fontId)) ids.add(font.fontId);
            }
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The ids of the fonts among these that the app shows as synced. */
    static List<String> shownSynced(List<Font> fonts) {
        List<String> ids = new ArrayList<>();
        for (Font font : fonts) {
            // "Shown as synced" means isActivated() is true on the app's Font.
            if (font.isActivated()) ids.add(font.fontId);
        }
        return ids;
    }

    @Test
    public void picksAFontForTheCaller() {
        // The GET_CONTENT action puts the browser in pick mode.
        TypekitActivity activity = startBrowser(new Intent("adobe.intent.action.GET_CONTENT"));
        // In pick mode the tabs are hidden.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.Id.font_tabs).getVisibility());
        FontFamily single = families(n -> n == 1).get(0);
        FontFamily several = families(n -> n > 1).get(0);

        // The family choice is delivered as a CallbackHolder event on the default EventBus, which
        // the browser handles.
        de.greenrobot.event.EventBus.getDefault().post(new CallbackHolder(several));
        ShadowActivity.IntentForResult info = shadowOf(activity).getNextStartedActivityForResult();
        // A family with several styles opens TypekitFontInfoActivity for a result with request
        // code 204, and its intent has pickMode set to true.
        assertEquals(204, info.requestCode);
        assertTrue(info.intent.getBooleanExtra("pickMode", false));
        // The variant screen is built from the very intent the browser started.
        TypekitFontInfoActivity variants = Robolectric.buildActivity(TypekitFontInfoActivity.class, info.intent).setup().get();
        RecyclerView list = (RecyclerView) variants.findViewById(ResourceIds.Id.fonts_list);
        // The holder at position 1 shows the family's second member.
        FontVariantViewHolder holder = (FontVariantViewHolder) holderAt(list, 1);
        Font second = several.getFamilyMembers().get(1);
        // The postscript name loads asynchronously and is returned in the result, so the test
        // waits for it before picking.
        waitFor(() -> second.getPostscriptName() != null);
        // A click on the style preview picks that variant and sets RESULT_OK.
        holder.itemView.findViewById(ResourceIds.Id.font_style_preview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(variants).getResultCode());
        Intent picked = shadowOf(variants).getResultIntent();
        // Forwarding the variant screen's result makes the browser finish with the same font data
        // in its own result.
        shadowOf(activity).receiveResult(info.intent, Activity.RESULT_OK, picked);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // fontID holds the font id, while fontFamilyID holds the family's name field.
        assertEquals(second.fontId, result.getStringExtra("fontID"));
        assertEquals(several.name, result.getStringExtra("fontFamilyID"));
        assertEquals(second.getPostscriptName(), result.getStringExtra("fontPostscriptName"));
        assertEquals(second.getVariation(), result.getStringExtra("fontVariation"));
        assertEquals(second.getDisplayName(), result.getStringExtra("fontDisplayName"));

        // a family of one style answers with the extras as complete as above
        TypekitActivity again = startBrowser(new Intent("adobe.intent.action.GET_CONTENT"));
        Font only = single.getFamilyMembers().get(0);
        de.greenrobot.event.EventBus.getDefault().post(new CallbackHolder(single));
        // A family with a single style finishes the browser without a variant screen, and
        // asynchronously, so the test waits.
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        result = shadowOf(again).getResultIntent();
        assertEquals(only.fontId, result.getStringExtra("fontID"));
        assertEquals(single.name, result.getStringExtra("fontFamilyID"));
        assertNotNull(result.getStringExtra("fontPostscriptName"));
        assertNotNull(result.getStringExtra("fontVariation"));
        assertEquals(only.getPostscriptName(), result.getStringExtra("fontPostscriptName"));
        assertEquals(only.getVariation(), result.getStringExtra("fontVariation"));
        assertEquals(only.getDisplayName(), result.getStringExtra("fontDisplayName"));
    }

    @Test
    public void searchesAndSortsTheFamilies() {
        TypekitActivity activity = startBrowser(new Intent());
        List<String> all = listedNames(activity);
        // Picks the longest display name, ties going to the earliest; the query is that name in
        // lower case.
        String wanted = all.get(0);
        for (String name : all) {
            wanted = name.length() > wanted.length() ? name : wanted;
        }
        // The search is expected to match case-insensitively, since the lower-cased query must
        // still find the name.
        String query = wanted.toLowerCase();

        // The search menu item shows the search bar.
        shadowOf(activity).clickMenuItem(ResourceIds.Id.action_search);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.Id.searchTextBar).getVisibility());
        // The adapter is captured before submitting, so reloaded can tell when the new one
        // arrives.
        RecyclerView.Adapter<?> before = familyList(activity).getAdapter();
        // Submitting with IME_ACTION_DONE runs the search.
        editorDone((EditText) activity.findViewById(ResourceIds.Id.searchText), query);
        reloaded(activity, before);
        List<String> found = listedNames(activity);
        assertTrue(found.contains(wanted));
        // The search must narrow the list, and each name left must contain the query, ignoring
        // case.
        assertTrue(found.size() < all.size());
        for (String name : found) {
            assertTrue(name + " for " + query, name.toLowerCase().contains(query));
        }

        // Cancelling the search reloads the full list.
        activity.findViewById(ResourceIds.Id.searchTextCancel).performClick();
        // before now holds the adapter after the cancel, so the sort's reload is detected against
        // it.
        before = reloaded(activity, familyList(activity).getAdapter());
        assertEquals(all.size(), listedNames(activity).size());

        shadowOf(activity).clickMenuItem(ResourceIds.Id.action_sort);
        shadowOf(Looper.getMainLooper()).idle();
        // The sort options are in a framework fragment tagged with the action_sort string.
        ListView options = (ListView) activity.getFragmentManager().findFragmentByTag(activity.getString(ResourceIds.StringIds.action_sort))
                .getView().findViewById(ResourceIds.Id.sortOptions);
        // Three options are offered, and the third one (index 2) sorts by NAME.
        assertEquals(3, options.getCount());
        // The click sets FontFamilyFilter.instance.sortBy at once, before any reload.
        options.performItemClick(options.getChildAt(2), 2, 2);
        assertEquals(FontFamilyFilter.SortBy.NAME, FontFamilyFilter.instance.sortBy);
        reloaded(activity, before);
        List<String> byName = listedNames(activity);
        List<String> sorted = new ArrayList<>(byName);
        // The names must already be in case-insensitive order; comparing them with a sorted copy
        // checks exactly that.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, byName);
    }

    @Test
    public void previewsTypedOrPickedSampleText() {
        TypekitActivity activity = startBrowser(new Intent());
        // The sample menu item shows the sample-text bar.
        shadowOf(activity).clickMenuItem(ResourceIds.Id.action_sample);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.Id.sampleTextBar).getVisibility());
        editorDone((EditText) activity.findViewById(ResourceIds.Id.sampleText), "Hello fonts");
        RecyclerView list = familyList(activity);
        // The typed text must appear in the first row's preview, which is rebound asynchronously.
        waitFor(() -> "Hello fonts".equals(((TextView) holderAt(list, 0).itemView.findViewById(ResourceIds.Id.font_preview)).getText().toString()));

        // The sample icon opens the pangram picker for a result with request code 238.
        activity.findViewById(ResourceIds.Id.sampleTextIcon).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the intent the browser started.
        assertEquals(238, picker.requestCode);
        TypekitSampleTextPicker sheet = Robolectric.buildActivity(TypekitSampleTextPicker.class, picker.intent).setup().get();
        ListView pangrams = (ListView) sheet.findViewById(ResourceIds.Id.samplePangrams);
        // The second pangram is read before the click so it can be compared afterwards.
        String pangram = (String) pangrams.getItemAtPosition(1);
        pangrams.performItemClick(pangrams.getChildAt(1), 1, 1);
        // Picking an item finishes the picker with a result.
        assertTrue(sheet.isFinishing());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        assertEquals(pangram, ((EditText) activity.findViewById(ResourceIds.Id.sampleText)).getText().toString());
        // The pangram lands both in the field and in the shared filter's sampleText, and the
        // preview follows.
        assertEquals(pangram, FontFamilyFilter.instance.sampleText);
        waitFor(() -> pangram.equals(((TextView) holderAt(list, 0).itemView.findViewById(ResourceIds.Id.font_preview)).getText().toString()));
    }

    @Test
    public void filtersTheFamiliesInTheScreenOrInTheFilterActivity() {
        TypekitActivity activity = startBrowser(new Intent());
        int all = FontFamily.getAll().size();
        // The eight kinds are shown as two rows of four: indexes 0 to 3 are in classification1 and
        // 4 to 7 in classification2, and index % 4 picks the child, so "mono" (index 5) is child 1
        // of classification2.
        String[] kinds = {"sans_serif", "serif", "slab_serif", "script", "blackletter", "mono", "hand", "decorative"};
        // The first family's description names its kind, so at least one family survives the
        // filter.
        String kind = FontFamily.getAll().get(0).getDescription();
        int index = java.util.Arrays.asList(kinds).indexOf(kind);

        shadowOf(activity).clickMenuItem(ResourceIds.Id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        TypekitFilterFragment panel = fragment(activity, TypekitFilterFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.Id.alpha_pane).getVisibility());
        // If the kind is not in the array, indexOf gives -1, which selects classification1 with a
        // negative child index and no view to click.
        LinearLayout row = (LinearLayout) panel.getView().findViewById(index < 4 ? ResourceIds.Id.classification1 : ResourceIds.Id.classification2);
        // Clicking the child selects that kind in the panel.
        row.getChildAt(index % 4).performClick();
        // The adapter is captured before Done, which triggers the reload.
        RecyclerView.Adapter<?> before = familyList(activity).getAdapter();
        shadowOf(activity).clickMenuItem(ResourceIds.Id.action_done);
        // The panel's pane is INVISIBLE after Done, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(ResourceIds.Id.alpha_pane).getVisibility());
        // Done leaves the chosen kind as an active filter.
        assertTrue(FontFamilyFilter.instance.hasActiveFilters());
        reloaded(activity, before);
        // Every family left has the chosen kind, and there are never more than before.
        for (FontFamily family : FontFamily.getAll()) {
            assertEquals(kind, family.getDescription());
        }
        assertTrue(FontFamily.getAll().size() <= all);

        // The standalone filter screen hosts the same fragment type and works on the same shared
        // filter, so the kind chosen above is still set.
        TypekitFilterActivity screen = Robolectric.buildActivity(TypekitFilterActivity.class).setup().get();
        TypekitFilterFragment hosted = (TypekitFilterFragment) screen.getSupportFragmentManager().findFragmentById(ResourceIds.Id.filters_fragment_container);
        LinearLayout weights = (LinearLayout) hosted.getView().findViewById(ResourceIds.Id.weight);
        // The third weight child stands for "heavy".
        weights.getChildAt(2).performClick();
        shadowOf(screen).clickMenuItem(ResourceIds.Id.action_done);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Done finishes the screen with RESULT_OK, and "heavy" becomes the first weight name.
        assertEquals("heavy", FontFamilyFilter.instance.weights.names[0]);
        // The filter string holds both choices, classification first, joined with "&".
        assertTrue(FontFamilyFilter.instance.getFilterString().contains("classification=" + kind + "&weight=heavy"));
    }

    @Test
    public void opensTheFiltersInPickModeWithItsOneTab() {
        TypekitActivity activity = startBrowser(new Intent("adobe.intent.action.GET_CONTENT"));
        // In pick mode, where the tabs are hidden, the filter menu item still opens the filter
        // panel.
        shadowOf(activity).clickMenuItem(ResourceIds.Id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.Id.alpha_pane).getVisibility());
        assertNotNull(fragment(activity, TypekitFilterFragment.class));
    }

    @Test
    public void showsAFamilysVariantsAndSyncsThem() {
        // The browser is only needed to load the families and is finished at once.
        startBrowser(new Intent()).finish();
        // The selection is refreshed so that each font's activated state matches the server before
        // styles are cleared.
        refreshSelection();
        // Uses the first family with at least five styles.
        FontFamily family = families(n -> n >= 5).get(0);
        List<Font> fonts = family.getFamilyMembers();
        // Every style that is synced is unsynced, and the wait below needs the server and the app
        // to agree on none.
        for (Font font : fonts) {
            if (font.isActivated()) {
                font.deactivate();
            }
        }
        // heldByServer queries the server on each check, so this wait polls over HTTP.
        waitFor(() -> heldByServer(fonts).isEmpty() && shownSynced(fonts).isEmpty());
        // Here the fontID extra carries the family's name, not a font id.
        TypekitFontInfoActivity details = Robolectric.buildActivity(TypekitFontInfoActivity.class,
                new Intent().putExtra("fontID", family.name)).setup().get();
        RecyclerView list = (RecyclerView) details.findViewById(ResourceIds.Id.fonts_list);
        // The variant list has one row per family member.
        assertEquals(fonts.size(), list.getAdapter().getItemCount());
        FontVariantViewHolder first = (FontVariantViewHolder) holderAt(list, 0);
        // Waits until the family is available and the first row's preview shows the family's first
        // pangram.
        waitFor(() -> family.isAvailable() && family.getPangrams().get(0).equals(((TextView) first.itemView.findViewById(ResourceIds.Id.font_style_preview)).getText().toString()));
        assertEquals(fonts.get(0).getVariation(), ((TextView) first.itemView.findViewById(ResourceIds.Id.font_style)).getText().toString());

        // A click on the sync status syncs the style, and a second click unsyncs it.
        first.itemView.findViewById(ResourceIds.Id.font_sync_status).performClick();
        waitFor(() -> fonts.get(0).isActivated());
        // The holder is fetched again because the row may have been rebound after the first click.
        holderAt(list, 0).itemView.findViewById(ResourceIds.Id.font_sync_status).performClick();
        waitFor(() -> !fonts.get(0).isActivated());

        // Sync all: the app shows what the server holds, every style, with no refresh asked for
        shadowOf(details).clickMenuItem(ResourceIds.Id.menu_action_sync_all);
        // After Sync all, the server and the app must both hold every style of the family, with no
        // refresh asked for.
        waitFor(() -> heldByServer(fonts).size() == fonts.size() && shownSynced(fonts).size() == fonts.size());

        // Edit mode shows the sync buttons, with every style checked to match its synced state.
        shadowOf(details).clickMenuItem(ResourceIds.Id.menu_edit_synced_fonts);
        assertEquals(View.VISIBLE, details.findViewById(ResourceIds.Id.sync_buttons_container).getVisibility());
        for (int i = 0; i < fonts.size(); i++) {
            assertTrue(((android.widget.CheckBox) holderAt(list, i).itemView.findViewById(ResourceIds.Id.style_sync_select)).isChecked());
        }
        View confirm = details.findViewById(ResourceIds.Id.confirm_selection);
        // Confirm stays disabled until the selection differs from what is synced.
        assertTrue(!confirm.isEnabled());
        ((android.widget.CheckBox) holderAt(list, 1).itemView.findViewById(ResourceIds.Id.style_sync_select)).setChecked(false);
        // Unchecking the second style enables confirm.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(View.GONE, details.findViewById(ResourceIds.Id.sync_buttons_container).getVisibility());
        // Confirming hides the buttons and unsyncs only the second style on the server and in the
        // app.
        waitFor(() -> !heldByServer(fonts).contains(fonts.get(1).fontId) && !fonts.get(1).isActivated());
        assertEquals(fonts.size() - 1, heldByServer(fonts).size());
        // Both lists follow the family order, so they can be compared directly.
        assertEquals(heldByServer(fonts), shownSynced(fonts));
    }

    @Test
    public void listsSyncedFontsWithRefreshAndSwipeToDelete() throws Exception {
        TypekitActivity activity = startBrowser(new Intent());
        // getFontFamily() on each of the first two families gives the Font used below.
        Font kept = FontFamily.getAll().get(0).getFontFamily();
        Font removed = FontFamily.getAll().get(1).getFontFamily();
        // Both fonts are activated with null arguments, and the test waits until both read as
        // activated.
        kept.activate(null, null);
        removed.activate(null, null);
        waitFor(() -> kept.isActivated() && removed.isActivated());

        ((android.support.v4.view.ViewPager) activity.findViewById(ResourceIds.Id.viewPager)).setCurrentItem(1);
        // Page 1 of the view pager holds the synced-fonts tab.
        SyncedFontsFragment tab = fragment(activity, SyncedFontsFragment.class);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.getView().findViewById(ResourceIds.Id.swipe_refresh);
        // The refresh listener is read by reflection from the support library's private mListener
        // field and called directly, as a pull-down gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(ResourceIds.Id.fonts_list);
        // Waits until the synced list shows at least the two fonts activated above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        // The row position is taken from the manager's selected fonts, so the adapter must list
        // them in the same order.
        int position = AdobeTypekitManager.getInstance().getSelectedFonts().indexOf(removed);
        SyncedFontViewHolder card = (SyncedFontViewHolder) holderAt(list, position);
        View content = card.itemView.findViewById(ResourceIds.Id.typekit_font_content_container);
        // The touches drag the row's content left from x 250 to x 150 at y 10 over 600 ms, which
        // is expected to reveal the delete area.
        long t = SystemClock.uptimeMillis();
        // All four events use the same down time t, with event times stepping by 200 ms.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 10, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 200, 10, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 150, 10, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 150, 10, 0));
        // The delete area must be visible after the swipe and before the click.
        View delete = card.itemView.findViewById(ResourceIds.Id.typekit_font_delete_container);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the confirmed font is unsynced, and the manager's selection drops it afterwards.
        waitFor(() -> !removed.isActivated());
        assertTrue(kept.isActivated());
        // The manager's selected fonts no longer contain the removed font, while the kept font
        // stays activated.
        waitFor(() -> !AdobeTypekitManager.getInstance().getSelectedFonts().contains(removed));
    }

    @Test
    public void fontCallsForCodeAndTheCacheUpkeep() throws Exception {
        AdobeTypekitManager manager = AdobeTypekitManager.getInstance();
        // This test initialises the manager itself, without opening a browser.
        manager.init(app());
        List<Integer> events = new ArrayList<>();
        Observer observer = (o, arg) -> events.add(((StateEvent) arg).getValue());
        manager.addObserver(observer);
        manager.updateFamilies();
        // Waits for both event values 5 and 2 after updateFamilies.
        waitFor(() -> events.contains(5) && events.contains(2));
        Thread.sleep(500);
        Font font = FontFamily.getAll().get(0).getFontFamily();
        Font other = FontFamily.getAll().get(1).getFontFamily();

        String[] name = new String[1];
        // fetchFont, called with a font and a family id, returns the postscript name; onError
        // stores a string starting with "error" so the assertions can spot it.
        Font.fetchFont(font.fontId, font.familyId, new Font.FontLoadCallback<String, String>() {
            public void onSuccess(Font f, String postscriptName) { name[0] = postscriptName; }
            // An error here is stored rather than failed on, so the assertion below reports it.
            public void onError(Font f, String error) { name[0] = "error " + error; }
        });
        waitFor(() -> name[0] != null);
        assertEquals(font.getPostscriptName(), name[0]);
        assertTrue(!name[0].startsWith("error"));

        Typeface[] typeface = new Typeface[1];
        // Loading a typeface with an empty string also caches the font's file at the path that
        // resolveFontFile gives.
        other.loadTypeface("", new Font.FontLoadCallback<Typeface, String>() {
            public void onSuccess(Font f, Typeface t) { typeface[0] = t; }
            public void onError(Font f, String error) { fail(error); }
        });
        waitFor(() -> typeface[0] != null);
        // The path is resolved with the same family and font ids used to load the typeface.
        File otherFile = manager.getService().resolveFontFile(other.familyId, other.fontId, null);
        assertTrue(otherFile.exists());

        File[] synced = new File[1];
        // addToSelection takes two callbacks: the first receives a Future and the second the
        // result with the synced font's file.
        font.addToSelection(new Font.FontLoadCallback<java.util.concurrent.Future, String>() {
            public void onSuccess(Font f, java.util.concurrent.Future pending) { }
            public void onError(Font f, String error) { fail(error); }
        }, new Font.FontLoadCallback<Font.FontResult, String>() {
            public void onSuccess(Font f, Font.FontResult result) { synced[0] = result.file; }
            public void onError(Font f, String error) { fail(error); }
        });
        // The synced file must be non-empty.
        waitFor(() -> synced[0] != null && font.isActivated());
        assertTrue(synced[0].length() > 0);
        // after the selection refresh, the cached file of the font that is not synced is deleted
        waitFor(() -> !otherFile.exists());
        assertTrue(synced[0].exists());

        // offline with a cache older than 14 days, init clears the caches
        setConnected(false);
        // The last-access time is stored in minutes since the epoch: currentTimeMillis / 60000
        // minus 15 * 24 * 60 = 21600 minutes, which is 15 days ago.
        SharedPreferences prefs = app().getSharedPreferences("TYPEKIT_EXPIRY_PREF", Context.MODE_PRIVATE);
        // apply() writes asynchronously, but the in-memory preferences already hold the value when
        // init reads it.
        prefs.edit().putLong("TYPEKIT_LAST_ACCESS_TIME", System.currentTimeMillis() / 60000 - 15 * 24 * 60).apply();
        // The manager is initialised again while offline, and the test then waits for event value
        // 10.
        manager.init(app());
        waitFor(() -> events.contains(10));
        // After the clear, no families are loaded and the cache folder is empty.
        assertEquals(null, FontFamily.getAll());
        // listFiles() gives an empty array here, so the cache folder exists but holds no files.
        assertEquals(0, manager.getService().getCacheDir().listFiles().length);
        setConnected(true);
        manager.deleteObserver(observer);

        // After deinit, updateFamilies must throw IllegalStateException.
        manager.deinit();
        try {
            manager.updateFamilies();
            // Reaching fail means no exception was thrown.
            fail("not initialised");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void familiesComeFromTheLastCopyWhileTheServiceFails() throws Exception {
        AdobeTypekitManager manager = AdobeTypekitManager.getInstance();
        List<Integer> events = new ArrayList<>();
        Observer observer = (o, arg) -> events.add(((StateEvent) arg).getValue());
        manager.addObserver(observer);
        // The first run is online and counts the families it loads.
        manager.init(app());
        manager.updateFamilies();
        waitFor(() -> events.contains(5));
        // This count is compared after the service becomes unreachable.
        int count = FontFamily.getAll().size();
        // deinit ends the first run, so the next init starts over with the unreachable URL.
        manager.deinit();

        String url = System.getProperty("typekit.api.url");
        // Binding port 0 gets a free loopback port, and closing it leaves nothing listening there,
        // so requests to that URL fail to connect.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        // The manager is expected to read the API URL from this property when initialised.
        System.setProperty("typekit.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/desktop_v2/");
        try {
            manager.init(app());
            manager.updateFamilies();
            // Event value 7 ends the wait, and the family count must equal the one from the online
            // run.
            waitFor(() -> events.contains(7));
            assertEquals(count, FontFamily.getAll().size());
        } finally {
            // Restored in finally so later tests reach the stub server even when an assertion
            // fails.
            System.setProperty("typekit.api.url", url);
            manager.deleteObserver(observer);
        }
    }

    @Test
    public void sendsASignedOutUserToSignInAndClosesOnCancel() {
        // Signed out before the browser is built, so setup has to go through sign-in and come back
        // signed in with a service ready.
        AdobeAuthIdentityManagementService.getSharedInstance().signOut();
        ActivityController<TypekitActivity> controller = Robolectric.buildActivity(TypekitActivity.class);
        browsers.add(controller);
        controller.setup();
        // The controller is recorded before setup, so tearDown closes it in any case.
        assertNotNull(AdobeAuthIdentityManagementService.getSharedInstance().getUserId());
        assertNotNull(AdobeTypekitManager.getInstance().getService());
        waitFor(() -> familyList(controller.get()).getAdapter() != null);

        // Signing out again and then delivering request code 2002 with RESULT_CANCELED must finish
        // the browser.
        AdobeAuthIdentityManagementService.getSharedInstance().signOut();
        // The result is delivered by calling onActivityResult directly, without any started
        // activity.
        controller.get().onActivityResult(2002, Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
        // The cancelled sign-in also leaves the manager without a service.
        assertEquals(null, AdobeTypekitManager.getInstance().getService());
    }
}
