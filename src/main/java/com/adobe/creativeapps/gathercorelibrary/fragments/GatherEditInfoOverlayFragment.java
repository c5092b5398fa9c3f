package com.adobe.creativeapps.gathercorelibrary.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.creativeapps.gathercorelibrary.utils.GatherEditOverlayOptions;
import com.adobe.creativeapps.gathercorelibrary.utils.LibrarySettings;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

/** An overlay over the edit screen that lists the libraries to move an element to. */
public class GatherEditInfoOverlayFragment {

    /** Hears the library chosen. */
    public interface Listener {
        void onLibrarySelected(AdobeAsset2 library);
    }

    private FrameLayout overlay;
    private Activity activity;
    private Listener listener;

    public void show(Activity activity, ViewGroup root) {
        this.activity = activity;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.WHITE);
        overlay.setClickable(true);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOptions(GatherEditOverlayOptions options) {
        LibrariesListController libraries = new LibrariesListController(activity);
        LibrarySettings settings = new LibrarySettings();
        settings.selectedLibrary = options.library;
        settings.showAllLibraries = options.showAllLibraries;
        settings.allowReselection = true;
        libraries.setSettings(settings);
        libraries.setCreateNewEnabled(options.createNewEnabled);
        libraries.setListener(new LibrariesListController.LibrariesListListener() {
            @Override
            public void onLibrarySelected(AdobeAsset2 library) {
                if (listener != null) {
                    listener.onLibrarySelected(library);
                }
            }

            @Override
            public void onCreateLibrary() {
            }
        });
        overlay.addView(libraries.onCreateView(activity.getLayoutInflater(), overlay, null));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dismiss(Activity activity, ViewGroup root) {
        root.removeView(overlay);
    }
}
