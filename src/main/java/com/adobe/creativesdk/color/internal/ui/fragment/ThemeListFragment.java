/*
 * Page listing themes by name, built from JSON strings passed in the arguments. onCreate parses
 * each string into an AdobeColorTheme and leaves out any that fail. onCreateView shows their names
 * in the same order. A tap writes that theme's swatches, one at a time, into the shared
 * ColorController.
 */
package com.adobe.creativesdk.color.internal.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.adobe.creativesdk.color.internal.controller.ColorController;
import com.adobe.creativesdk.color.internal.controller.harmony.HarmonyEngine;
import com.adobe.creativesdk.color.internal.model.AdobeColorTheme;
import com.adobe.creativesdk.color.internal.ui.ColorPageFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme list page: the app's themes (APP_THEMES, one JSON object each) by name. Tapping one
 * loads its first five swatches into the shared ColorController, as custom colours.
 */
public class ThemeListFragment extends ColorPageFragment {
    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String ARG_THEMES = "themes";

    /**
     * Filled once in onCreate, in the order of the JSON list, and indexed by list position on tap.
     */
    final List<AdobeColorTheme> themes = new ArrayList<>();

    public static ThemeListFragment newInstance(ArrayList<String> themesJson) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_THEMES, themesJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; a null list leaves the page empty.
        ArrayList<String> themesJson = getArguments().getStringArrayList(ARG_THEMES);
        if (themesJson != null) {
            for (String json : themesJson) {
                try {
                    JSONObject object = new JSONObject(json);
                    AdobeColorTheme theme = AdobeColorTheme.fromJson(object);
                    // fromJson reads no name: the list shows the one that the caller's JSON gives
                    theme.setName(object.optString("name"));
                    themes.add(theme);
                } catch (JSONException e) {
                    // a theme that does not parse is left out of the list
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        List<String> names = new ArrayList<>();
        for (AdobeColorTheme theme : themes) {
            names.add(theme.getName());
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // position indexes themes directly, because names was built from it in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> applyTheme(themes.get(position)));
        return list;
    }

    void applyTheme(AdobeColorTheme theme) {
        ColorController controller = ColorController.getInstance();
        // The rule is switched to CUSTOM before the colours below are written, with a null source.
        controller.setRule(HarmonyEngine.Rule.CUSTOM, null);
        // Stops at five or at the theme's swatch count. A three-swatch theme changes only slots 0
        // to 2 and leaves slots 3 and 4 as they were.
        for (int i = 0; i < 5 && i < theme.swatches.size(); i++) {
            // setColor takes no index, so each slot is selected first and then given that swatch's
            // HSV.
            controller.setSelectedIndex(i, null);
            controller.setColor(theme.swatches.get(i).getHsv(), null, false);
        }
        // The selection returns to the first swatch once the theme is loaded.
        controller.setSelectedIndex(0, null);
    }
}
