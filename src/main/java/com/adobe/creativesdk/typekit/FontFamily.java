/*
 * Wraps a font family name and answers every question about it by calling the AdobeTypekitManager
 * singleton with that name, so a FontFamily holds no data besides the name. Callers create one
 * with of and may compare families, since equality matches names ignoring case. For previews, sync
 * asks the manager to fetch the family's preview and isAvailable asks whether the manager has it.
 * loadAlphabetPreview does nothing and returns null while the preview is not available.
 */
package com.adobe.creativesdk.typekit;

import android.graphics.Typeface;
import android.support.annotation.Nullable;

import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Future;

public final class FontFamily {
    private static final String TAG = FontFamily.class.getSimpleName();
    final String name;

    FontFamily(String name) {
        this.name = name;
    }

    /**
     * T is the success result and ET the error; sync uses Void and String, loadAlphabetPreview
     * Typeface and String. Both callbacks receive the family the request was for, so callers can
     * check it against what they display.
     */
    public interface FontFamilyCallback<T, ET> {
        void onSuccess(FontFamily key, T result);
        void onError(FontFamily key, ET error);
    }

    public static FontFamily of(String name) {
        return new FontFamily(name);
    }


    public boolean isAvailable() {
        return AdobeTypekitManager.getInstance().hasPreview(name);
    }

    public void sync(FontFamilyCallback<Void, String> callback) {
        AdobeTypekitManager.getInstance().fetchPreview(this, callback);
    }

    public Font getFontFamily() {
        return AdobeTypekitManager.getInstance().getDisplayFont(this.name);
    }

    public String getDisplayName() {
       return AdobeTypekitManager.getInstance().getFamilyName(this.name);
    }

    public String getDescription() {
        return AdobeTypekitManager.getInstance().getClassification(this.name);
    }

    public String getSubtitle() {
        return AdobeTypekitManager.getInstance().getFoundry(name);
    }

    public String getStatus() {
        return AdobeTypekitManager.getInstance().getDefaultLanguage(name);
    }


    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < name.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }


    @Override
    public boolean equals(Object obj) {
        // Starts true and turns false for null, a non-FontFamily, or a name that differs when case
        // is ignored, e.g. "abc" equals "ABC"; the same object skips the name comparison.
        boolean ret = true;
        if ((obj == null) || !(obj instanceof FontFamily)) {
            ret = false;
        } else {
            if (obj != this) {
                FontFamily newFamily = (FontFamily)obj;
                if (this.name.compareToIgnoreCase(newFamily.name) != 0) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        // Formats as "name (display name)", where the display name is looked up through the
        // manager on each call.
        return String.format(Locale.getDefault(), "%s (%s)", name, getDisplayName());
    }

    ArrayList<Font> getFamilyMembers() {
        return AdobeTypekitManager.getInstance().getFontsOfFamily(name);
    }

    ArrayList<String> getAlphabets() {
        // The string key picks which preview list the manager returns; getPangrams uses "pangrams"
        // the same way.
        return AdobeTypekitManager.getInstance().getPreviewList(name, "alphabets");
    }

    ArrayList<String> getPangrams() {
        return AdobeTypekitManager.getInstance().getPreviewList(name, "pangrams");
    }

    String getPreviewText() {
        return AdobeTypekitManager.getInstance().getCardSample(name);
    }

    Future loadAlphabetPreview(int position, FontFamilyCallback<Typeface, String> callback) {
        Future fut = null;
        if (isAvailable()) {
            ArrayList<String> alphabetsList = getAlphabets();

            // Example: with three alphabets, size - 1 is 2, so position 2 loads and position 3
            // falls to the else branch and returns null.
            if (alphabetsList != null && !alphabetsList.isEmpty() && (alphabetsList.size() - 1) >= position) {
                fut = AdobeTypekitManager.getInstance().loadPreviewFont(this, "alphabets", position, alphabetsList.get(position), callback);


            }
            else {
                com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.ERROR, "", "invalid alphabet preview idx");
            }
        }

        return fut;
    }

    /**
     * The manager's service of the signed-in user, null before init.
     */
    @Nullable
    static TypekitRequestManager getSyncedService() {
        return AdobeTypekitManager.getInstance().getService();
    }

    @Nullable
    static ArrayList<FontFamily> getAll() {
        return AdobeTypekitManager.getInstance().getFamilies();
    }

}
