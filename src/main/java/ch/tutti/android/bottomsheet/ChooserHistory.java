/*
 * Keeps the package names chosen in the share sheet, most recent first and at most ten, in one
 * process-wide instance. The instance is read once from private preferences as a comma-joined
 * string, add changes only memory, and save writes the list back.
 */
package ch.tutti.android.bottomsheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The packages chosen in the share sheet, most recent first, kept in the shared preferences.
 */
public class ChooserHistory {
    private static final String PREFS = "bottomsheet_chooser_history";
    private static final String KEY = "packages";
    private static final int MAX_SIZE = 10;
    /**
     * Built by the first getInstance call; later calls return it and ignore their context.
     */
    private static ChooserHistory instance;

    private final List<String> packages = new ArrayList<>();

    private ChooserHistory(List<String> packages) {
        // Copies into a resizable list, since add and remove would fail on the fixed-size list
        // that Arrays.asList returns.
        this.packages.addAll(packages);
    }

    public static synchronized ChooserHistory getInstance(Context context) {
        if (instance == null) {
            // An absent or empty value gives an empty history; otherwise "a,b" splits into [a, b].
            String saved = prefs(context).getString(KEY, "");
            instance = new ChooserHistory(TextUtils.isEmpty(saved)
                    ? new ArrayList<String>() : Arrays.asList(saved.split(",")));
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void add(String packageName) {
        // Removing first keeps each package once: adding b to [a, b, c] gives [b, a, c].
        packages.remove(packageName);
        packages.add(0, packageName);
        // Trims from the end, so the oldest entries go: an eleventh package pushes out the tenth.
        while (packages.size() > MAX_SIZE) {
            packages.remove(packages.size() - 1);
        }
    }

    public void save(Context context) {
        // apply writes in the background, so save returns before the preferences are on disk.
        prefs(context).edit().putString(KEY, TextUtils.join(",", packages)).apply();
    }

    /** Position of the package in the history, most recent first; -1 when never chosen. */
    int indexOf(String packageName) {
        return packages.indexOf(packageName);
    }
}
