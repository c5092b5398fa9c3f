/*
 * Base activity for editing a library element's name, library and sharing settings. onCreate loads
 * the sub-app config from the intent extra. Subclasses then set their layout and call initToolbar
 * and initViews. onAssetReady fills in the name and library fields and wires the name watcher. It
 * then either posts a sharing-status lookup or applies the default sharing type, and either path
 * ends by hiding the progress bar. Choosing Done runs saveAssetEdits, which either starts an
 * asynchronous move or updates the element and its sharing before calling onStatusReceived.
 * currentSharingType, lastTags, doneMenuItem and overlayFragment are shared across these steps.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.common.GatherApiConfig;
import com.adobe.creativeapps.gathercorelibrary.helpers.GatherMessageLibraryElementBasedActivity;
import com.adobe.creativeapps.gathercorelibrary.subapp.LibraryRepository;
import com.adobe.creativeapps.gathercorelibrary.subapp.SubAppConfig;
import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.views.GatherCheckedButtonSubHeaderView;
import com.adobe.creativeapps.gathercorelibrary.views.GatherViewUtils;
import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GatherLibraryElementEditInfoCommonActivity
        extends GatherMessageLibraryElementBasedActivity {
    /**
     * Gates applySharingChange. It is set true again each time Done is chosen.
     */
    public boolean sharingEnabled;
    /**
     * When true, setupSharingLabels hides sharing rows, applySharingType always selects Private,
     * and resolveSharingType falls back to Private.
     */
    public boolean hideSharingOptions;
    protected SubAppConfig subAppConfig;
    protected Toolbar toolbar;
    protected TextView assetNameView;
    protected TextView libraryNameView;

    GatherCheckedButtonSubHeaderView publicLinkOption;
    GatherCheckedButtonSubHeaderView linkOnlyOption;
    GatherCheckedButtonSubHeaderView privateOption;
    /**
     * Compared with the requested type in updateSharing to skip requests that would change
     * nothing.
     */
    GatherAssetSharingType currentSharingType;
    AdobeAsset2 originalAsset;
    private ProgressBar progressBar;
    private EditText tagsEditText;
    /**
     * Holds the last restored tag text without brackets. updateSharing compares it before
     * resending tags.
     */
    private String lastTags = "";
    private com.adobe.creativeapps.gathercorelibrary.fragments.GatherEditInfoOverlayFragment overlayFragment;
    /**
     * Stays null until onCreateOptionsMenu runs, so setDoneEnabled does nothing before then.
     */
    private MenuItem doneMenuItem;
    private com.adobe.creativeapps.gathercorelibrary.managers.GatherSharingManager sharingManager;
    private final String assetNamePattern = "[\\sA-Za-z0-9,`\\|;!@#\\$'&_\\^\\(\\)\\[\\]\\{\\}\\=\\+\\~\\-\\u0081-\\uFFFF]{1," + "255}$";
    private String currentAssetName;
    private String subAppId;

    public GatherLibraryElementEditInfoCommonActivity() {
        sharingEnabled = true;
        hideSharingOptions = false;
    }

    /**
     * Used as the status reported when saveAssetEdits finds nothing changed. Subclasses can
     * override it, and the save screen returns SUCCESS.
     */
    protected GatherCaptureMessageStatus.Code getCancelledStatus() {
        return GatherCaptureMessageStatus.Code.CANCELLED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window style comes from subAppConfig, so the config has to be loaded first.
        loadSubAppConfig();

        GatherViewUtils.applyWindowStyle(this, subAppConfig.windowStyle);
    }

    protected void loadSubAppConfig() {
        // The config from the registry is dereferenced at once for sharingConfig, so the registry
        // must hold a config for this id.
        subAppId = getIntent().getStringExtra("subappid_key");
        subAppConfig = LibraryRepository.getInstance().findSubApp(subAppId);
        sharingManager = com.adobe.creativeapps.gathercorelibrary.managers.GatherSharingManager.getInstance();
        sharingManager.setSharingConfig(subAppConfig.sharingConfig);
    }

    protected void initToolbar() {
        setupToolbar();
    }

    protected String getCurrentAssetName() {
        return currentAssetName;
    }

    protected boolean isAssetNameEditable() {
        return true;
    }

    /**
     * An empty hook, called with the loaded name and on every edit of the name field.
     */
    protected void onAssetNameChanged(CharSequence theName) {

    }

    /**
     * Safe to call before the menu exists. The call is simply ignored until doneMenuItem is set.
     */
    protected void setDoneEnabled(boolean isEnabled) {
        if (doneMenuItem != null) {
            doneMenuItem.setEnabled(isEnabled);
        }
    }

    private void addNameTextWatcher() {
        assetNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence theContent, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence theContent, int i1, int i2, int i3) {
                // Done is enabled for any non-empty text, and emptying the field disables it.
                setDoneEnabled(theContent.length() > 0);
                onAssetNameChanged(theContent);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open edit overlay takes the back press. Only when none is open does the activity
        // handle it as usual.
        if (overlayFragment != null) {
            dismissEditOverlay();
        } else {
            super.onBackPressed();
        }
    }

    private void dismissEditOverlay() {
        if (overlayFragment != null) {
            overlayFragment.dismiss(this, getRootView());
            overlayFragment = null;
        }
    }

    private void showOnUiThread(final String theMessage) {
        runOnUiThread(new EditInfoMessageRunnable(this, theMessage));
    }

    private ViewGroup getRootView() {
        return GatherViewUtils.getRootView((Activity) this);
    }

    /**
     * A new fragment is created on every call. Its options carry originalAsset as the library, and
     * its listener is attached after it is shown.
     */
    private void showEditOverlay() {
        overlayFragment = new com.adobe.creativeapps.gathercorelibrary.fragments.GatherEditInfoOverlayFragment();
        overlayFragment.show(this, getRootView());

        com.adobe.creativeapps.gathercorelibrary.utils.GatherEditOverlayOptions options = new com.adobe.creativeapps.gathercorelibrary.utils.GatherEditOverlayOptions(false,
                false);
        options.library = originalAsset;
        overlayFragment.setOptions(options);
        overlayFragment.setListener(new EditOverlayListener(this));
    }

    protected boolean isSharingAllowed() {
        return true;
    }

    @Override
    protected void onAssetReady(AdobeAsset2 asset, AdobeLibraryElement libraryElement) {
        // The watcher is added before setText, so loading the name fires it. This enables Done and
        // calls onAssetNameChanged.
        setSources(asset, libraryElement);
        if (isAssetNameEditable()) {
            addNameTextWatcher();
        }
        libraryNameView.setText(asset.getName());
        currentAssetName = libraryElement.getName();
        if (currentAssetName != null) {
            assetNameView.setText(currentAssetName);
            // The hint keeps the loaded name so that saveAssetEdits can put it back if the user
            // clears the field.
            assetNameView.setHint(currentAssetName);
            // Called explicitly so the hook also runs when the name is not editable and no watcher
            // exists.
            onAssetNameChanged(currentAssetName);
        }

        // get the sharing info for the element, and based on that, choose one of the three sharing radio buttons to be on
        // if the asset is not shareable, we will directly apply the default option
        // if it is shareable, then we will get the status of the asset for sharing, and then apply the default status
        if
                (isSharingAllowed()) {
            // The sharing status lookup runs on the GatherApiConfig handler through
            // SharingStatusRunnable.
            GatherApiConfig.getHandler().post(new SharingStatusRunnable(this, asset, libraryElement));
        } else {
            applySharingType(getDefaultSharingType());
        }
    }

    protected GatherAssetSharingType getDefaultSharingType() {

        return GatherAssetSharingType.Private;
    }
    protected boolean isMoveToButtonVisible() {
        return true;
    }

    protected void setupMoveToButton() {
        Button moveToButton = (Button) findViewById(R.id.save_edit_moveToButton);
        boolean isVisible = isMoveToButtonVisible();

        moveToButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            // The click listener is attached only when the button is visible.
            moveToButton.findViewById(R.id.save_edit_moveToButton).setOnClickListener(new MoveToClickListener(this));
        }
    }

    /**
     * Must run after setContentView. The progress bar spins until onSharingLoaded or
     * applySharingType hides it.
     */
    protected void initViews() {
        assetNameView = (TextView) findViewById(R.id.saveui_asset_name);
        libraryNameView = (TextView) findViewById(R.id.saveui_library_name);
        progressBar = (ProgressBar) findViewById(R.id.marker_progress2);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        // The name editor action and the move-to button are set up only when the name is editable.
        if (isAssetNameEditable()) {
            setupNameEditorAction();
            setupMoveToButton();
        }
        setupSharingOptions();
    }

    private void setupSharingOptions() {
        // tagsEditText is assigned only here, so it stays null when tags are disabled. Every later
        // read is guarded by areTagsEnabled.
        if (subAppConfig.sharingConfig.areTagsEnabled()) { // show the tags only if enabled
            FrameLayout tagsFrameLayout = (FrameLayout) findViewById(R.id.tagsLayout);
            tagsFrameLayout.setVisibility(View.VISIBLE);
            tagsEditText = (EditText) findViewById(R.id.tags);
            InputFilter inputFilter = new TagsInputFilter(this
            );
            tagsEditText.setFilters(new InputFilter[]{inputFilter});
        }
        publicLinkOption = (GatherCheckedButtonSubHeaderView) findViewById(R.id.publicLinkContainer);
        linkOnlyOption = (GatherCheckedButtonSubHeaderView) findViewById(R.id.linkOnlyContainer);
        privateOption = (GatherCheckedButtonSubHeaderView) findViewById(R.id.privateAssetContainer);

        // set them programmatically
        if (subAppConfig.sharingConfig.isPublicSharingEnabled()) { // hide the public to community option, if not enabled
            publicLinkOption.setVisibility(View.VISIBLE);
            String[] publicHeaders = subAppConfig.sharingConfig.getPublicSharingLabels();
            // Each labels array is read as index 0 for the header and index 1 for the sub-header.
            publicLinkOption.setHeaderText(publicHeaders[0]);
            publicLinkOption.setSubHeaderText(publicHeaders[1]);
            publicLinkOption.getRadioButton().setOnClickListener(new PublicSharingClickListener(this));
        } else {
            publicLinkOption.setVisibility(View.GONE);
        }


        this.setupSharingLabels();
    }


    private void setupSharingLabels() {
        String[] linkOnlyHeaders = subAppConfig.sharingConfig.getLinkSharingLabels();
        linkOnlyOption.setHeaderText(linkOnlyHeaders[0]);
        linkOnlyOption.setSubHeaderText(linkOnlyHeaders[1]);
        linkOnlyOption.getRadioButton().setOnClickListener(new LinkOnlySharingClickListener(this));

        String[] privateHeaders = subAppConfig.sharingConfig.getPrivateSharingLabels();
        privateOption.setHeaderText(privateHeaders[0]);
        privateOption.setSubHeaderText(privateHeaders[1]);
        privateOption.getRadioButton().setOnClickListener(new PrivateSharingClickListener(this));
        // With hideSharingOptions set and public sharing on, only the link-only row is hidden.
        // With hideSharingOptions set and public sharing off, the whole sharing container is
        // hidden. When hideSharingOptions is false, all rows stay visible.
        if (hideSharingOptions && subAppConfig.sharingConfig.isPublicSharingEnabled()) {
            linkOnlyOption.setVisibility(View.GONE);
        } else {
            if (hideSharingOptions) {
                LinearLayout sharingOptionsLayout = (LinearLayout) findViewById(R.id.sharingOptionsContainer);
                sharingOptionsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setTagsVisible(boolean intendedVisibleState) {
        // When tags are disabled, the tags frame is hidden whatever value is passed.
        if (subAppConfig.sharingConfig.areTagsEnabled()) { // hide the tags, if not enabled
            FrameLayout tagsFrameLayout = (FrameLayout) findViewById(R.id.tagsLayout);
            if (intendedVisibleState) {
                tagsFrameLayout.setVisibility(View.VISIBLE);
            } else {
                tagsFrameLayout.setVisibility(View.GONE);
            }
        } else {
            FrameLayout tagsFrameLayout = (FrameLayout) findViewById(R.id.tagsLayout);
            tagsFrameLayout.setVisibility(View.GONE);
        }
    }

    final void refreshEditOverlay() {
        showEditOverlay();
        return;
    }

    protected void moveAsset(AdobeAsset2 originalAsset,
                             AdobeLibraryElement libraryElement,
                             AdobeAsset2 originAsset) {
        // The move completes asynchronously through MoveAssetCallback. saveAssetEdits returns
        // right after calling this.
        subAppConfig.assetMover.moveAsset(originalAsset, libraryElement, originAsset,
                new MoveAssetCallback(this));
    }

    private GatherAssetSharingType resolveSharingType() {
        GatherAssetSharingType sharingType = null;
        // A type is chosen only when exactly one option is checked. The public option counts
        // only if public sharing is enabled. If no case matches, the result is Private when
        // hideSharingOptions is set, and null otherwise.
        if ((subAppConfig.sharingConfig.isPublicSharingEnabled()) && publicLinkOption.isChecked() && !linkOnlyOption.isChecked() && !privateOption.isChecked()) {
            sharingType = GatherAssetSharingType.PublicToCommunity;
        } else if (!publicLinkOption.isChecked() && linkOnlyOption.isChecked() && !privateOption.isChecked()) {
            sharingType = GatherAssetSharingType.OnlyLinkSharing;
        } else if (!publicLinkOption.isChecked() && !linkOnlyOption.isChecked() && privateOption.isChecked()) {
            sharingType = GatherAssetSharingType.Private;
        } else if (hideSharingOptions) {
            sharingType = GatherAssetSharingType.Private;
        }
        return sharingType;
    }

    protected void applySharingChange(AdobeAsset2 originalAsset,
                                      AdobeLibraryElement assetInCloud,
                                      boolean nameChanged) {
        if (sharingEnabled) {
            // With hideSharingOptions set, sharing is updated only when public sharing is enabled.
            if (hideSharingOptions) {
                if (subAppConfig.sharingConfig.isPublicSharingEnabled())
                    updateSharing(resolveSharingType(), originalAsset, assetInCloud,
                            nameChanged);
            } else {
                updateSharing(resolveSharingType(), originalAsset, assetInCloud, nameChanged);
            }
        }
    }

    protected void saveAssetEdits() {
        if (isAssetNameEditable()) {
            boolean isNew = false;
            boolean isNameChanged = false;

            // Any non-empty name field counts as a change, even if it matches the loaded name. An
            // empty field is reset to the hint and does not count as a change.
            if (currentAssetName != null) {
                String currentName = assetNameView.getText().toString();
                isNameChanged = true;
                if (currentName.equals("")) {
                    isNameChanged = false;
                    assetNameView.setText(assetNameView.getHint());
                }
            }

            boolean isAssetChanged = false;
            // The library counts as changed only when originalAsset has been set.
            if (originalAsset != null) { // only check if an original library was set
                isAssetChanged = !GatherLibUtils.isSameLibrary(originalAsset,
                        asset);
            }
            isNew = isNameChanged || isAssetChanged;
            GatherCaptureMessageStatus.Code cancelledStatusCode = getCancelledStatus();
            if (isNew) {
                AdobeLibraryElement currentElement = getLibraryElement();
                // The element from getLibraryElement() gets the field's text through setName(...)
                // before being moved or stored.
                currentElement.setName(assetNameView.getText().toString());
                try {
                    if (isAssetChanged) {
                        moveAsset(asset, currentElement, originalAsset);
                        return; // when moving, we are returning, and then expect async response
                    } else {
                        // The updated element is stored in captureMessage before sharing is
                        // applied. A null element afterwards reports ERROR instead of SUCCESS.
                        captureMessage.setElement(currentElement);
                        // the name is saved to the library whatever the sharing does
                        sharingManager.renameAsset(asset, currentElement, null, null);
                        applySharingChange(asset, currentElement, isNew);
                        if (captureMessage.getElement() != null) {
                            cancelledStatusCode = GatherCaptureMessageStatus.Code.SUCCESS;
                        } else {
                            cancelledStatusCode = GatherCaptureMessageStatus.Code.ERROR;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the move or the sharing update is reported as ERROR.
                    cancelledStatusCode = GatherCaptureMessageStatus.Code.ERROR;
                }
            } else {
                // With no name or library change, only sharing is updated, using the existing
                // element.
                applySharingChange(asset, libraryElement, isNew);
            }
            // Reached on every path except a move, whose result comes back later through its
            // callback.
            onStatusReceived(cancelledStatusCode);

        } // if editable
    }

    private void shareAsLinkOnly(GatherAssetSharingType sharingType,
                                 AdobeAsset2 originalAsset,
                                 AdobeLibraryElement assetInCloud) {
        sharingManager.shareAsLinkOnly(originalAsset, assetInCloud, new LinkSharingCallback(this));
    }

    private void shareAsPrivate(GatherAssetSharingType sharingType,
                                AdobeAsset2 originalAsset,
                                AdobeLibraryElement assetInCloud) {
        sharingManager.shareAsPrivate(originalAsset, assetInCloud, new PrivateSharingCallback(this));
    }

    private void shareWithTags(GatherAssetSharingType sharingType,
                               List<String> tags,
                               AdobeAsset2 originalAsset,
                               AdobeLibraryElement assetInCloud) {
        sharingManager.shareWithTags(originalAsset, assetInCloud, tags, new PublicSharingCallback(this));
    }

    public void updateSharing(GatherAssetSharingType sharingType,
                              AdobeAsset2 originalAsset,
                              AdobeLibraryElement assetInCloud,
                              boolean nameChanged) {
        // A request is sent when the type differs from currentSharingType or the name changed.
        // Private is resent only on an actual type change.
        if (currentSharingType != sharingType || nameChanged) {
            if (sharingType == GatherAssetSharingType.OnlyLinkSharing) {
                shareAsLinkOnly(sharingType, originalAsset, assetInCloud);
            } else if (sharingType == GatherAssetSharingType.Private) {
                if (sharingType != currentSharingType) {
                    shareAsPrivate(sharingType, originalAsset, assetInCloud);
                }
            } else if (sharingType == GatherAssetSharingType.PublicToCommunity) {
                if (subAppConfig.sharingConfig.areTagsEnabled()) { // only save the tags if they are enabled
                    // Tags are trimmed and split on commas with their surrounding whitespace. For
                    // example, " a , b " becomes ["a", "b"], and an empty field gives [""].
                    String[] tagsArray = tagsEditText.getText().toString().trim().split("\\s*,\\s*");
                    shareWithTags(sharingType,
                            Arrays.asList(tagsArray),
                            originalAsset,
                            assetInCloud);
                } else {
                    // With tags disabled, public sharing is sent with an empty tag list.
                    shareWithTags(sharingType, new ArrayList(), originalAsset, assetInCloud);
                }
            }
        } else if (subAppConfig.sharingConfig.areTagsEnabled()) {
            // check if tags have changed
            String[] tagsArray = tagsEditText.getText().toString().trim().split("\\s*,\\s*");
            List tags = Arrays.asList(tagsArray);
            // With the same public type and no name change, tags are resent only when the list's
            // toString differs from lastTags wrapped in brackets.
            if (sharingType == GatherAssetSharingType.PublicToCommunity
                    && !tags.toString().equals("[" + lastTags + "]")) {
                shareWithTags(sharingType, tags, originalAsset, assetInCloud);
            }
        }
    }

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.activity_saveui_toolbar);
        // The toolbar is optional in the layout. The up arrow is turned on for whichever action
        // bar results.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    void setupNameEditorAction() {
        final EditText nameView = (EditText) findViewById(R.id.saveui_asset_name);
        nameView.setOnEditorActionListener(new AssetNameEditorActionListener(this, nameView));
    }

    public void selectSharingType(GatherAssetSharingType sharingType) {
        // A radio option is checked only if the requested type is also enabled in the config. In
        // every case all three options are enabled and the sharing section is shown.
        if (sharingType == GatherAssetSharingType.PublicToCommunity && subAppConfig.sharingConfig.isPublicSharingEnabled()) {
            publicLinkOption.setChecked(true);
            linkOnlyOption.setChecked(false);
            privateOption.setChecked(false);
            setTagsVisible(true);
        } else if (sharingType == GatherAssetSharingType.OnlyLinkSharing && subAppConfig.sharingConfig.isLinkSharingEnabled()) {
            publicLinkOption.setChecked(false);
            linkOnlyOption.setChecked(true);
            privateOption.setChecked(false);
            setTagsVisible(false);

        } else if (sharingType == GatherAssetSharingType.Private && subAppConfig.sharingConfig.isPrivateSharingEnabled()) {
            publicLinkOption.setChecked(false);
            linkOnlyOption.setChecked(false);
            privateOption.setChecked(true);
            setTagsVisible(false);
        }
        publicLinkOption.setEnabled(true);
        linkOnlyOption.setEnabled(true);
        privateOption.setEnabled(true);

        LinearLayout sharingTypes = (LinearLayout) findViewById(R.id.sharingTypesWithTitle);
        sharingTypes.setVisibility(View.VISIBLE);
        // hide, if public not enabled
        if (!subAppConfig.sharingConfig.isPublicSharingEnabled()) {
            // The public row's visibility always follows the config, whatever type was selected.
            publicLinkOption.setVisibility(View.GONE);
        } else {
            publicLinkOption.setVisibility(View.VISIBLE);
        }
    }

    protected void onSharingLoaded(com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingInfo sharingInfo) {
        selectSharingType(sharingInfo.sharingType);
        restoreTags(sharingInfo);
        // The progress bar started in initViews is hidden once the sharing info has been applied.
        progressBar.setVisibility(View.GONE);

    }

    protected void applySharingType(GatherAssetSharingType sharingType) {
        // With hideSharingOptions set, Private is forced no matter which type is passed.
        if (hideSharingOptions)
            selectSharingType(GatherAssetSharingType.Private);
        else
            selectSharingType(sharingType);

        progressBar.setVisibility(View.GONE);
    }

    public void restoreTags(com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingInfo sharingInfo) {
        // Runs only for public sharing with tags enabled. Null tags return before the tags row is
        // made visible.
        if (sharingInfo.sharingType == GatherAssetSharingType.PublicToCommunity && subAppConfig.sharingConfig.areTagsEnabled()) {// restore only if the tags are enabled
            if (sharingInfo.tags == null)
                return;
            String tags = sharingInfo.tags.toString();
            // get rid of the [ and ]
            tags = tags.substring(1, tags.length() - 1);
            // An empty list leaves both lastTags and the field unchanged.
            if (tags.length() > 0) {
                lastTags = tags;
                tagsEditText.setText(tags);
            }
            setTagsVisible(true);
        }
    }

    public void renameAsset(AdobeAsset2 assetInCloud,
                            AdobeLibraryElement libraryElement) {

        RenameAssetCallback callback = new RenameAssetCallback(this);
        sharingManager.renameAsset(assetInCloud, libraryElement, callback, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gather_asset_edit_info, menu);
        // This is kept so setDoneEnabled can switch the item once the menu exists.
        doneMenuItem = menu.findItem(R.id.edit_info_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == R.id.edit_info_done) {
            // Re-enables sharing updates so that saveAssetEdits applies the chosen sharing type.
            sharingEnabled = true;
            // The cast to EditText requires the layout's name view to be an EditText.
            KeyboardUtils.hideKeyboard(this, (EditText) assetNameView);
            saveAssetEdits();
            result = true;
        } else if (id == android.R.id.home) {
            KeyboardUtils.hideKeyboard(this, (EditText) assetNameView);
            // Home hides the keyboard and cancels without saving anything.
            finishWithCancel();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
