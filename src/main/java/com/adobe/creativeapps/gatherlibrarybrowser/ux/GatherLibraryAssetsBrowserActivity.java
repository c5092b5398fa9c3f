/*
 * Hosts the library browser screen. onCreate builds the view, subscribes four observers to six
 * event-bus keys and shows the current library's name; onDestroy drops those same subscriptions.
 * The package-level methods taking (Observable, Object) receive the bus's CacheEvent data, and the
 * two that touch the UI post their work to ServiceLocator's main handler. A static current field
 * points at the live instance, so the static notifyLibraryChanged can reach its name label.
 * Capture results come back through onActivityResult, where they are either added to the current
 * library as a new element or answered with a sync request.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativeapps.gathercorelibrary.activity.GatherAssetEditInfoActivity;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.fragments.AssetPickerFragment;
import com.adobe.creativeapps.gathercorelibrary.fragments.LibrariesListController;
import com.adobe.creativeapps.gathercorelibrary.fragments.LibraryPopupWindow;
import com.adobe.creativeapps.gathercorelibrary.library.CurrentLibraryManager;
import com.adobe.creativeapps.gathercorelibrary.subapp.LibraryRepository;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.LibrarySettings;
import com.adobe.creativeapps.gathercorelibrary.views.LibraryNameDialog;
import com.adobe.creativeapps.gatherlibrarybrowser.R;
import com.adobe.creativeapps.gatherlibrarybrowser.startup.BrowserInitializer;
import com.adobe.creativeapps.gatherlibrarybrowser.startup.LibraryBrowserHelper;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The library browser's host: the current library's name (a tap opens the library picker, which
 * can also create a library), its image elements (AssetListFragment) and the capture button, which
 * asks a capture app for an image and adds the result to the current library.
 */
public class GatherLibraryAssetsBrowserActivity extends AppCompatActivity implements LibrariesListController.LibrariesListListener {

    /**
     * Same id as the sub-app registered at startup. findSubApp(SUB_APP) is dereferenced without a
     * check here, so that config must be registered first.
     */
    static final String SUB_APP = "images";
    /**
     * Request code given to startActivityForResult for the capture intent; onActivityResult
     * ignores results with any other code.
     */
    static final int CAPTURE_REQUEST = 360;

    /**
     * Set only after the signed-in check passes. It is cleared in onDestroy only while it still
     * points at this instance, so a newer activity's value survives the old one's destroy.
     */
    private static GatherLibraryAssetsBrowserActivity current;

    private TextView libraryName;
    private LibraryPopupWindow picker;
    /**
     * Kept as fields because onDestroy must pass unsubscribe the same instances that subscribe
     * got.
     */
    private Observer libraryObserver, refreshObserver, stateObserver, captureObserver;
    private final LibraryNotificationHandler notificationHandler = new LibraryNotificationHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_library_assetsbrowser);
        new BrowserInitializer(getApplication()).initialize();
        // Without an asset store the screen shows a non-cancelable message and returns before
        // wiring views, observers or current. Back cannot dismiss it, so only its OK button
        // leaves.
        if (ServiceLocator.getAssetStore() == null) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.gather_browser_signed_out)
                    .setPositiveButton(android.R.string.ok, BrowserDialogClickListener.create(this))
                    .setCancelable(false)
                    .show();
            return;
        }
        current = this;
        libraryName = (TextView) findViewById(R.id.gather_browser_library_name);
        libraryName.setOnClickListener(BrowserViewClickListener.create(this));
        findViewById(R.id.gather_browser_capture_button).setOnClickListener(BrowserActionClickListener.create(this));
        // Only on a fresh start: after recreation the fragment manager restores the list fragment
        // itself, and adding here would stack a second copy. commitNow attaches it before the
        // observers subscribe.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.gather_browser_assets_container, AssetListFragment.newInstance(SUB_APP))
                    .commitNow();
        }
        libraryObserver = BrowserLibraryObserver.create(this);
        refreshObserver = BrowserRefreshObserver.create(this);
        stateObserver = BrowserStateObserver.create(this);
        captureObserver = BrowserSyncObserver.create(this);
        EventBus bus = EventBus.getInstance();
        // refreshObserver serves both the library-change and rename keys, and stateObserver serves
        // both sync outcomes; each line pairs with an unsubscribe in onDestroy.
        bus.subscribe("assetlistview_libelem_item_click", libraryObserver);
        bus.subscribe("curr_lib_changed", refreshObserver);
        bus.subscribe("lib_renamed", refreshObserver);
        bus.subscribe("gather_libmgr_sync_complete", stateObserver);
        bus.subscribe("gather_libmgr_sync_issue", stateObserver);
        bus.subscribe("assetsfrag_cameracap_btn_click", captureObserver);
        // Fills the label once at start; later updates come from bus events.
        showLibraryName();
    }

    @Override
    protected void onDestroy() {
        EventBus bus = EventBus.getInstance();
        bus.unsubscribe("assetlistview_libelem_item_click", libraryObserver);
        bus.unsubscribe("curr_lib_changed", refreshObserver);
        bus.unsubscribe("lib_renamed", refreshObserver);
        bus.unsubscribe("gather_libmgr_sync_complete", stateObserver);
        bus.unsubscribe("gather_libmgr_sync_issue", stateObserver);
        bus.unsubscribe("assetsfrag_cameracap_btn_click", captureObserver);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void showLibraryName() {
        AdobeAsset2 library = ServiceLocator.getLibrary();
        // An empty name clears the label when no library is current.
        notifyLibraryChanged(library != null ? library.getName() : "");
    }

    /**
     * Static so code without an instance can update the name; when no browser activity is live,
     * current is null and nothing happens.
     */
    static void notifyLibraryChanged(String name) {
        if (current != null) {
            current.libraryName.setText(name);
        }
    }

    /**
     * view is never read, so onCaptureButtonEvent can pass null. A missing capture app or a
     * failure building the intent only shows a toast with the exception's message.
     */
    void onCaptureButtonClick(View view) {
        try {
            startActivityForResult(LibraryBrowserHelper.createCaptureIntent(this, GatherLibUtils.getUserName()), CAPTURE_REQUEST);
        } catch (ActivityNotFoundException | IOException | org.json.JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes, cancelled captures and results without data.
        if (requestCode != CAPTURE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        LibraryBrowserHelper.handleResult(this, data, path -> {
            // When the result carries an elementId extra, the file is neither read nor added; an
            // asset-store sync is requested instead.
            if (data.hasExtra("elementId")) {
                ServiceLocator.getAssetStore().requestSync();
                return;
            }
            try {
                // Reads the whole file into memory. The new element is named by the string
                // gather_browser_capture, typed by the sub-app's first scope and sent as
                // image/png.
                byte[] image = FileUtils.readFileToByteArray(new File(path));
                LibraryStore.getSharedInstance().addElement(ServiceLocator.getLibrary(), getString(R.string.gather_browser_capture),
                        LibraryRepository.getInstance().findSubApp(SUB_APP).scopes[0], image, "image/png", null, null);
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show());
    }

    void onLibraryNameClicked(View view) {
        // A new picker is built on every tap, with the images sub-app's filter and asset details
        // on, and anchored below the tapped name label.
        picker = new LibraryPopupWindow();
        LibrarySettings settings = new LibrarySettings();
        settings.showAssetDetails = true;
        picker.setup(this, LibraryRepository.getInstance().findSubApp(SUB_APP).filter,
                getString(R.string.gather_browser_images), true, settings);
        picker.setListener(this);
        picker.setOnDismissListener(PopupDismissListener.create(this));
        picker.showBelow(view);
    }

    @Override
    public void onLibrarySelected(AdobeAsset2 library) {
        // Switches the current library before closing the picker; the label is not set here but
        // left to the curr_lib_changed subscription.
        CurrentLibraryManager.getInstance().setCurrentLibrary(library);
        picker.dismiss();
    }

    @Override
    public void onCreateLibrary() {
        // Closes the picker first, then asks for a name. A submitted name creates the library and
        // makes it current; cancelling leaves everything as it was.
        picker.dismiss();
        AssetPickerFragment dialog = new AssetPickerFragment(this);
        dialog.setListener(new LibraryNameDialog.AssetPickerListener() {
            @Override
            public void onNameSubmitted(String name) {
                CurrentLibraryManager.getInstance().setCurrentLibrary(LibraryStore.getSharedInstance().createLibrary(name));
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.showDialog();
    }

    /**
     * Clearing the field turns a second call into a no-op and drops the reference to the closed
     * window.
     */
    void releasePicker() {
        if (picker != null) {
            picker.release();
            picker = null;
        }
    }

    /**
     * Has the DialogInterface.OnClickListener shape: closes the dialog, reports RESULT_CANCELED to
     * the caller and ends the screen.
     */
    void cancelAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        setResult(RESULT_CANCELED);
        finish();
    }

    /** A tap on an element of the grid opens its info: name, library, sharing. */
    void onLibraryElementEvent(Observable observable, Object data) {
        // The payload map carries the sub-app id under "subappid" and the clicked
        // AdobeLibraryElement under "libelemclicked". That element's id, with the current
        // library's id, tells the info screen which element to open.
        Map<?, ?> payload = (Map<?, ?>) ((CacheEvent) data).getData();
        startActivity(new Intent(this, GatherAssetEditInfoActivity.class)
                .putExtra(GatherCaptureMessage.KEY_ACTION_TYPE, GatherCaptureMessageActionType.ACTION_INFO_EDIT.name())
                .putExtra("subappid_key", (String) payload.get("subappid"))
                .putExtra(GatherCaptureMessage.KEY_LIBRARY_ID, ServiceLocator.getLibrary().getLibraryId())
                .putExtra(GatherCaptureMessage.KEY_INPUT_ELEMENT_ID, ((AdobeLibraryElement) payload.get("libelemclicked")).getElementId()));
    }

    void onCurrentLibraryChanged(Observable observable, Object data) {
        AdobeAsset2 library = ServiceLocator.getLibrary();
        // The name is read when the event arrives; posting keeps the TextView update on the main
        // thread, whichever thread the bus calls from.
        ServiceLocator.getMainHandler().post(LibraryNameRunnable.create(library != null ? library.getName() : ""));
    }

    void onLibrarySyncNotification(Observable observable, Object data) {
        // the first sync brings the libraries: settle the current one now, not while the grid lays out
        ServiceLocator.getLibrary();
        // The event key tells the two sync outcomes apart: "gather_libmgr_sync_issue" posts the
        // refresh task and the other key posts the reset task, both with this activity's
        // notification handler.
        boolean failed = "gather_libmgr_sync_issue".equals(((CacheEvent) data).getKey());
        ServiceLocator.getMainHandler().post(failed ? RefreshTaskRunnable.create(notificationHandler)
                : ResetTaskRunnable.create(notificationHandler));
    }

    void onCaptureButtonEvent(Observable observable, Object data) {
        // Capture started from the list fragment's button takes the same path as the activity's
        // own button.
        onCaptureButtonClick(null);
    }

    /** Tells the user how a library sync ended. */
    class LibraryNotificationHandler {
        void notifySyncIssue() {
            Toast.makeText(GatherLibraryAssetsBrowserActivity.this, R.string.gather_browser_sync_failed, Toast.LENGTH_SHORT).show();
        }

        void notifySyncComplete() {
            // A finished sync reads the current library's name into the label again.
            showLibraryName();
        }
    }
}
