/*
 * Builds and registers the "images" sub-app configuration, which the browser activity later looks
 * up by the same id. The config fixes the one element type it covers, reuses that type array for
 * its filter, and points at GatherLibraryAssetsBrowserActivity. It also sets the empty-list
 * labels, the placeholder drawables and the sharing options.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.startup;

import android.graphics.Color;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.assets.DefaultAssetDisplay;
import com.adobe.creativeapps.gathercorelibrary.subapp.DefaultAssetFilter;
import com.adobe.creativeapps.gathercorelibrary.subapp.LibraryRepository;
import com.adobe.creativeapps.gathercorelibrary.subapp.SubAppConfig;
import com.adobe.creativeapps.gatherlibrarybrowser.ux.GatherLibraryAssetsBrowserActivity;

/** Registers the library browser's sub-app: the image elements of the current library. */
final class SubAppLoader {

    /**
     * Must equal GatherLibraryAssetsBrowserActivity.SUB_APP, which finds this config by id.
     */
    static final String IMAGES = "images";
    static final String IMAGE_TYPE = "application/vnd.adobe.element.image+dcx";

    private SubAppLoader() {
    }

    static void initSubApps() {
        // A second call finds the config already registered and returns, so running startup again
        // keeps the first one unchanged.
        if (LibraryRepository.getInstance().findSubApp(IMAGES) != null) {
            return;
        }
        SubAppConfig images = new SubAppConfig();
        images.subAppId = IMAGES;
        images.displayName = "Images";
        images.scopes = new String[]{IMAGE_TYPE};
        images.activityClass = GatherLibraryAssetsBrowserActivity.class;
        images.enabled = true;
        images.primaryColor = Color.rgb(0x03, 0xa9, 0xf4);
        // The filter gets the same scopes array as the config, so both name the same single type.
        images.filter = new DefaultAssetFilter(images.scopes);
        DefaultAssetDisplay display = new DefaultAssetDisplay();
        display.setLabelIds(R.string.gather_browser_empty_header, R.string.gather_browser_empty_subheader);
        display.setPlaceholderIds(new int[]{R.drawable.gather_rendition_failed, R.drawable.gather_empty_library});
        images.viewAdapter = display;
        images.sharingConfig.publicSharingEnabled = true;
        images.sharingConfig.tagsEnabled = true;
        LibraryRepository.getInstance().register(images);
    }
}
