/*
 * The "move to" chooser of the edit-info and save screens: a list of the user's libraries laid
 * over the screen; choosing one tells the listener. The library chosen so far is marked.
 */
package com.adobe.creativeapps.gathercorelibrary.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherEditOverlayOptions;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

/**
 * Build the rows with show before calling setOptions, because setOptions reads the rows in the
 * list that show creates.
 */
public class GatherEditInfoOverlayFragment {

    public interface Listener {
        void onLibrarySelected(AdobeAsset2 library);
    }

    /**
     * The ScrollView that show adds to the root and dismiss removes again.
     */
    private View overlay;
    private LinearLayout list;
    private Listener listener;

    public void show(Activity activity, ViewGroup root) {
        ScrollView scroll = new ScrollView(activity);
        scroll.setId(R.id.gather_edit_overlay);
        scroll.setBackgroundColor(Color.WHITE);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // There is one row per library held in the shared store at the time show runs, and the
        // rows are not updated after that.
        for (final AdobeAsset2 library : LibraryStore.getSharedInstance().getLibraries()) {
            TextView row = new TextView(activity);
            row.setText(library.getName());
            // The library is kept as the row's tag so that setOptions can find the row of a given
            // library.
            row.setTag(library);
            row.setPadding(32, 32, 32, 32);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so setListener may be called after show;
                    // while no listener is set, clicks do nothing.
                    if (listener != null) {
                        listener.onLibrarySelected(library);
                    }
                }
            });
            list.addView(row);
        }
        overlay = scroll;
        // The overlay fills the whole root, both width and height.
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOptions(GatherEditOverlayOptions options) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The tag is compared by identity, so options.library must be the same object that the
            // store returned; an equal copy or null marks no row.
            row.setSelected(row.getTag() == options.library);
            // Each call colours every row again, so the mark of an earlier choice is cleared: the
            // chosen row turns light grey and the others turn transparent.
            row.setBackgroundColor(row.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dismiss(Activity activity, ViewGroup root) {
        // Only the view is removed; the rows and the listener stay on this object.
        root.removeView(overlay);
    }
}
