/*
 * Popup that hosts a LibrariesListController's view inside a MaxHeightFrameLayout, sized relative
 * to the screen. setup must run first, since it creates the presenter and installs the frame that
 * showBelow casts back from getContentView. setListener also needs the presenter, and release
 * drops it, so neither setListener nor release works after release.
 */
package com.adobe.creativeapps.gathercorelibrary.fragments;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetFilter;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.LibrarySettings;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativeapps.gathercorelibrary.views.MaxHeightFrameLayout;
import com.adobe.creativeapps.gathercorelibrary.views.ViewDimensions;

//A popup window class which shows the libraries list and sizes itself to the screen
public class LibraryPopupWindow extends PopupWindow {
    LibrariesListController presenter;

    //set the preferred window size according to the screen size
    private void applySize() {
        // Width is two thirds of the screen width, so a width of 1080 gives 720; height wraps the
        // content, which the frame then caps.
        int maxWidth = (int) (GatherLibUtils.getScreenSize().width * 2f / 3f);
        int maxHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setWidth(maxWidth);
        this.setHeight(maxHeight);
    }

    private int getPaddingPx() {
        int padding = ViewDimensions.dpToPx(100);
        return padding;
    }

    //returns the max height allowed for the pop up window section
    protected int getMaxHeight() {
        // Sixty percent of the screen height, so a height of 1920 gives 1152.
        return (int) ((float) GatherLibUtils.getScreenSize().height * 0.6);
    }

    public void setup(Activity activity, AssetFilter assetFilter, String baseFolderId, boolean createNewEnabled, LibrarySettings settings) {
        presenter = new LibrariesListController(activity);
        presenter.setAssetsSource(assetFilter, baseFolderId);
        presenter.setCreateNewEnabled(createNewEnabled);
        presenter.setSettings(settings);
        MaxHeightFrameLayout frame = new MaxHeightFrameLayout(ServiceLocator.getContext());
        frame.setMaxHeight(getMaxHeight());
        setContentView(frame);
        setFocusable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.abc_popup_background_mtrl_mult));
        applySize();
        // The presenter is fully configured before onCreateView builds its view, which is then
        // added to the frame.
        frame.addView(presenter.onCreateView(activity.getLayoutInflater(), frame, null));
    }

    public void showBelow(View view) {
        int height = view.getHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ThumbnailRequest size = GatherLibUtils.getScreenSize();
        int maxHeight = getMaxHeight();
        MaxHeightFrameLayout mFrame = (MaxHeightFrameLayout) getContentView();

        //limit the height when the window would reach past the bottom of the screen
        if (location[1] + maxHeight > size.height) {

            // On a 1920-high screen, an anchor at y 1000 gives 1000 + 1152 > 1920, so the cap
            // becomes the larger of getPaddingPx() and 920 minus ViewDimensions.dpToPx(15).
            int heightAvailable = size.height - location[1] - ViewDimensions.dpToPx(15);
            mFrame.setMaxHeight(Math.max(getPaddingPx(), heightAvailable));
        } else {
            mFrame.setMaxHeight(maxHeight);
        }

        // showAsDropDown places the popup below the anchor's bottom edge, so the -height offset
        // moves it up to the anchor's top and the popup covers the anchor.
        showAsDropDown(view, 0, -height);

    }

    public void setListener(LibrariesListController.LibrariesListListener listener) {
        presenter.setListener(listener);
    }

    public void release() {
        presenter.release();
        presenter = null;
    }
}
