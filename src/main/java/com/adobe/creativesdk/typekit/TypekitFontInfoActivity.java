/*
 * Shows one font family's variants and lets the user activate them: one at a time from the list,
 * all at once from the menu, or as a confirmed batch edit. In pick mode it instead returns one
 * chosen variant to the caller. The family is read from the launching intent in onCreate, and
 * onPostCreate then builds the toolbar, the list adapter and the sync bar, in that order. During a
 * batch edit, addedFonts and removedFonts hold the pending changes; they survive recreation
 * through the saved instance state and are applied only on confirm. While resumed, the activity
 * observes AdobeTypekitManager and redraws the list on matching notifications.
 */
package com.adobe.creativesdk.typekit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public class TypekitFontInfoActivity extends AppCompatActivity implements Destroyable, Observer {
    private static final String TAG = TypekitFontInfoActivity.class.getSimpleName();
    private FontFamily fontFamily;
    private FontVariantAdapter adapter;
    private View syncButtonsContainer;
    /**
     * Read once from the intent's pickMode extra and passed to the adapter; when true, the options
     * menu is left empty.
     */
    private boolean pickMode;
    /**
     * Fonts checked during a batch edit that are not activated yet. Together with removedFonts it
     * records only differences from the current activation state, and the toggle listener never
     * leaves a font in both sets.
     */
    private final HashSet<Font> addedFonts = new HashSet<>();
    /**
     * Activated fonts unchecked during a batch edit, to be deactivated on confirm.
     */
    private final HashSet<Font> removedFonts = new HashSet<>();
    private RecyclerView fontsList;
    Button confirmButton;
    /**
     * Reported through isDestroyed; set in onDestroy and cleared again in onPostResume.
     */
    private boolean destroyed = false;

    /**
     * fontFamily is assigned only when the extras carry a fontID key; the setup in onPostCreate
     * reads it.
     */
    private void loadFontFamily() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("fontID")) {
                String fontFamilyID = extras.getString("fontID");
                fontFamily = FontFamily.of(fontFamilyID);
            } else {
                com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.ERROR, TAG,
                        "Font family details not found.");
            }
        }
    }

    /**
     * Stores the font ids of newSet under addKey. An empty set writes no key, so restoreFontSet
     * later leaves its target set untouched.
     */
    private void saveFontSet(Bundle state, String addKey, HashSet<Font> newSet) {
        if (!newSet.isEmpty()) {
            ArrayList<String> ids = new ArrayList<>();
            for (Font f : newSet) {
                ids.add(f.fontId);
            }
            state.putStringArrayList(addKey, ids);
        }
    }

    private boolean isPickMode(@Nullable Intent intent) {
        return intent != null && intent.getBooleanExtra("pickMode", false);
    }

    /**
     * The family name goes into the custom title TextView, and the toolbar's own title is blanked;
     * foundry and classification fill the header views.
     */
    private void setupToolbar() {
        String fontFamilyName = fontFamily.getDisplayName();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.title);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbarTitle.setText(fontFamilyName);
        TextView fontFoundry = (TextView) this.findViewById(R.id.font_foundry);
        TextView fontClassification = (TextView) this.findViewById(R.id.font_classification);
        fontFoundry.setText(fontFamily.getSubtitle());
        fontClassification.setText(fontFamily.getDescription());
    }

    /**
     * Rebuilds Font objects from the saved ids, pairing each with fontFamily.name as the family
     * id. The set is cleared first only when a list was actually saved under addKey.
     */
    private void restoreFontSet(Bundle savedInstanceState, String addKey, HashSet<Font> newSet) {
        if (savedInstanceState.containsKey(addKey)) {
            ArrayList<String> fonts = savedInstanceState.getStringArrayList(addKey);
            if (fonts != null) {
                newSet.clear();
                for (int i = 0; i < fonts.size(); i++) {
                    newSet.add(new Font(fonts.get(i), fontFamily.name));
                }
            }
        }
    }

    private void showSyncButtons() {
        this.syncButtonsContainer.setVisibility(View.VISIBLE);
        // Restored sets may already be non-empty, so the confirm button state is set before any
        // toggle happens.
        updateConfirmButton();
        // The adapter receives the same set instances that the listener below updates.
        adapter.setSelection(true,
                new FontVariantAdapter.VariantListener() {
                    @Override
                    public void onVariantToggled(Font font, boolean checked) {
                        // Keeps the sets as a diff against the manager's state. For example,
                        // unchecking an activated font puts it in removedFonts; checking it again
                        // matches isActivated(), so it leaves both sets, and the confirm button
                        // disables if nothing else is pending.
                        if (font.isActivated() == checked) {
                            removedFonts.remove(font);
                            addedFonts.remove(font);
                        } else if (checked) {
                            removedFonts.remove(font);
                            addedFonts.add(font);
                        } else {
                            addedFonts.remove(font);
                            removedFonts.add(font);
                        }
                        updateConfirmButton();
                    }
                },
                addedFonts, removedFonts
        );
    }

    private void hideSyncButtons() {
        this.syncButtonsContainer.setVisibility(View.GONE);
        // Selection mode is turned off in the adapter and the pending sets are emptied. Cancel
        // reaches here directly, so nothing collected is applied.
        adapter.setSelection(false, null, null, null);
        // clear up selection
        removedFonts.clear();
        addedFonts.clear();
    }

    private boolean isSyncButtonsVisible() {
        return this.syncButtonsContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Deactivations run before activations. Each goes to the manager through Font with null
     * callbacks, so no outcome is reported back here.
     */
    private void applySelection() {
        for (Font font : removedFonts) {
            font.deactivate();
        }
        for (Font font : addedFonts) {
            font.activate(null, null);
        }
    }

    /**
     * Enabled only while at least one change is pending; the background switches between the label
     * and active colours to match.
     */
    private void updateConfirmButton() {
        if (addedFonts.isEmpty() && removedFonts.isEmpty()) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.label_color));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.active_control_color));
        }
    }

    private void initSyncButtons() {
        syncButtonsContainer = findViewById(R.id.sync_buttons_container);
        TextView cancelButton = (TextView) syncButtonsContainer.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSyncButtons();
            }
        });

        confirmButton = (Button) findViewById(R.id.confirm_selection);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applySelection must run before hideSyncButtons, which empties the sets it reads.
                applySelection();
                hideSyncButtons();
            }
        });
    }

    /**
     * Skips fonts that are already activated, so only missing variants are requested.
     */
    private void syncAllFonts() {
        for (Font font : fontFamily.getFamilyMembers()) {
            if (!font.isActivated()) {
                font.activate(null, null);
            }
        }
    }

    private void editSyncedFonts() {
        showSyncButtons();
    }

    private void initFontList() {
        fontsList = (RecyclerView) this.findViewById(R.id.fonts_list);
        fontsList.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        fontsList.setLayoutManager(layoutManager);
        fontsList.setItemAnimator(new DefaultItemAnimator());

        // this and pickMode correspond to the host and pickMode arguments that
        // FontVariantViewHolder takes.
        this.adapter = new FontVariantAdapter(fontFamily, this, pickMode);
        fontsList.setAdapter(adapter);

        final int topMargin = (int) getResources().getDimension(R.dimen.font_card_margin_top);
        final int leftMargin = (int) getResources().getDimension(R.dimen.font_card_margin_left);
        final int rightMargin = (int) getResources().getDimension(R.dimen.font_card_margin_right);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(leftMargin, rightMargin, topMargin, 0);
        fontsList.addItemDecoration(spacingItemDecoration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Overrides Activity.isDestroyed with the flag kept here, so the answer follows onDestroy and
     * onPostResume rather than the platform's own state.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_typekit_font_info);
        // Read before the menu and the list are built, since both depend on it.
        pickMode = isPickMode(getIntent());

        de.greenrobot.event.EventBus.getDefault().register(this);
        loadFontFamily();

        if (Build.VERSION.SDK_INT < 21) {
            // show the shadow view on devices before Lollipop
            View shadow = findViewById(R.id.shadow);
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Pick mode gets no sync-all or edit actions.
        if (!pickMode) {
            getMenuInflater().inflate(R.menu.menu_font_variations, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        destroyed = true;
    }

    /**
     * Returns the held font as the activity result, with its id, family id, display name,
     * postscript name and variation under the keys below, then closes.
     */
    public void onEvent(@NonNull LoggerHolder holder) {
        Font font = holder.logger;

        Intent intent = new Intent();
        intent.putExtra("fontID", font.fontId);
        intent.putExtra("fontFamilyID", font.familyId);
        intent.putExtra("fontDisplayName", font.getDisplayName());
        intent.putExtra("fontPostscriptName", font.getPostscriptName());
        intent.putExtra("fontVariation", font.getVariation());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Sync all also records a family download analytics event; the home arrow simply finishes.
        if (item.getItemId() == R.id.menu_action_sync_all) {
            syncAllFonts();
            handled = true;
            TypekitAnalyticsEvent.trackFamilyDownload(this.fontFamily.getDisplayName(), null);
        } else if (item.getItemId() == R.id.menu_edit_synced_fonts) {
            editSyncedFonts();
            handled = true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addObserver in onPostResume, so list refreshes from the manager happen only
        // between resume and pause.
        AdobeTypekitManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onRestoreInstanceState, so the restored sets are filled before
        // showSyncButtons hands them to the adapter. The three init calls must come first because
        // showSyncButtons uses the adapter, the sync container and the confirm button.
        setupToolbar();
        initFontList();
        initSyncButtons();

        if (savedInstanceState != null && savedInstanceState.getBoolean("SEL_MODE", false)) {
            showSyncButtons();
        }

        TypekitAnalyticsEvent.trackFamilyView(this.fontFamily.getDisplayName(), null);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // A resumed instance reports itself alive again, and observing restarts.
        destroyed = false;
        AdobeTypekitManager.getInstance().addObserver(this);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Through reflection, calls setOptionalIconsVisible(true) on menus whose class is named
        // MenuBuilder so overflow items show icons. Any failure is logged, and the menu opens
        // without icons.
        if ((menu != null) && (menu.getClass().getSimpleName().equals("MenuBuilder"))) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", ex);
            }
        }

        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        restoreFontSet(savedInstanceState, "ADD", addedFonts);
        restoreFontSet(savedInstanceState, "DEL", removedFonts);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // SEL_MODE records whether a batch edit was open; onPostCreate reopens it.
        outState.putBoolean("SEL_MODE", isSyncButtonsVisible());
        saveFontSet(outState, "ADD", addedFonts);
        saveFontSet(outState, "DEL", removedFonts);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notifications whose StateEvent value is 2 redraw the list; all others are ignored.
        StateEvent sortIndex = (StateEvent) data;
        if (sortIndex.getValue() == 2) {
            fontsList.getAdapter().notifyDataSetChanged();
        }
    }
}
