/*
 * Represents one font variant by its font id and family id and delegates every lookup and action
 * to the AdobeTypekitManager singleton, so a Font keeps no state beyond those two ids. Names,
 * variation and activation state are fetched from the manager on each call. activate and
 * deactivate change the manager's selection by font id, and the download and typeface methods
 * return the manager's Future. Fonts compare equal when both ids match ignoring case, so a newly
 * built Font for the same ids matches one already held in a set.
 */
package com.adobe.creativesdk.typekit;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * Class description: A font object describes a specific fontId from a family of fonts
 * <p/>
 */
public final class Font {

    /**
     * The raw font id in String value from Typekit
     */
    final String fontId;

    /**
     * The font family id which this font belongs to
     */
    final String familyId;

    /**
     * Describes the result of loading a font file
     */
    public static class FontResult {
        /**
         * The font file
         */
        public final File file;

        /**
         * Set only by the String constructor; the File constructor leaves it null, so at most one
         * of file and name is set.
         */
        public final String name;

        FontResult(File file) {
            this.file = file;
            this.name = null;
        }

        FontResult(String name) {
            this.file = null;
            this.name = name;
        }
    }

    /**
     * Font load callback
     */
    public interface FontLoadCallback<T, ET> {

        /**
         * Called when the operation succeeds.
         *
         * @param font the font instance
         */
        void onSuccess(Font font, T result);

        /**
         * Called when the operation fails.
         *
         * @param font the font instance
         */
        void onError(Font font, ET error);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so null or empty ids are rejected and every Font has
     * both ids.
     */
    Font(String fontId, String familyId) {
        if (TextUtils.isEmpty(fontId) || TextUtils.isEmpty(familyId)) {
            throw new IllegalArgumentException("Font ID or the Family ID cannot be empty");
        }

        this.fontId = fontId;
        this.familyId = familyId;
    }

    /**
     * Downloads the font and passes its postscript name to the callback.
     *
     * @param fontId   The font id
     * @param familyId The font familyId
     * @param callback Load callback
     * @return the pending download
     */
    public static Future fetchFont(final String fontId, String familyId,
                                   final FontLoadCallback<String, String> callback) {
        // Builds a throwaway Font and adapts the callback: a successful download reports the
        // postscript name, and errors pass through unchanged. Invalid ids throw before any
        // download starts.
        Font font = new Font(fontId, familyId);
        return font.downloadFont(new FontLoadCallback<Void, String>() {
            @Override
            public void onSuccess(Font font, Void result) {
                callback.onSuccess(font, font.getPostscriptName());
            }

            @Override
            public void onError(Font font, String error) {
                callback.onError(font, error);
            }
        });
    }

    /**
     * Get the font family of current font
     *
     * @return The font family instance
     */
    public FontFamily getFamily() {
        // Returns a new FontFamily on each call rather than a shared instance.
        return new FontFamily(familyId);
    }

    Future downloadFont(FontLoadCallback<Void, String> callback) {
        AdobeTypekitManager typekitManager = AdobeTypekitManager.getInstance();
        return typekitManager.fetchFontInfo(this, callback);
    }

    /**
     * Loads the {@link Typeface} of this font.
     */
    @Nullable
    public Future loadTypeface(@NonNull String typefaceName, @NonNull final FontLoadCallback<Typeface, String> callback) {
        final AdobeTypekitManager typekitManager = AdobeTypekitManager.getInstance();
        return typekitManager.loadTypeface(this, typefaceName, callback);
    }

    /**
     * Add font to selection list
     *
     * @param successCallback Listener callback upon font success
     * @param errorCallback   Listener callback upon font failure
     */
    public void activate(@Nullable com.adobe.creativesdk.foundation.SuccessCallback<String> successCallback,
                         @Nullable com.adobe.creativesdk.foundation.ErrorCallback<String> errorCallback) {
        // The selection is keyed by fontId alone; null callbacks are handed straight to the
        // manager.
        AdobeTypekitManager.getInstance().addToSelection(fontId, successCallback, errorCallback);
    }

    /**
     * Add font to selection list and then load the font file
     *
     * @param callback      Receives the pending file load, or the error of adding to the selection
     * @param errorCallback Callback handed to the font file load
     */
    public void addToSelection(@NonNull final FontLoadCallback<Future, String> callback,
                               @NonNull final FontLoadCallback<FontResult, String> errorCallback) {
        // Chains two steps. The first object, passed as activate's successCallback, starts
        // loadFontFile and hands its Future to callback.onSuccess, skipping that call when the
        // manager returns null. The second forwards the error string to callback.onError.
        // errorCallback serves the file load, not the selection step.
        activate(new com.adobe.creativesdk.foundation.SuccessCallback<String>() {
                     @Override
                     public void onSuccess(String s) {
                         Future future = AdobeTypekitManager.getInstance().loadFontFile(Font.this, null, errorCallback);
                         if (future != null) {
                             callback.onSuccess(Font.this, future);
                         }
                     }
                 },
                new com.adobe.creativesdk.foundation.ErrorCallback() {
                    public void a(String error) {
                        com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.DEBUG, "",
                                "error in adding to user selection.");
                        callback.onError(Font.this, error);
                    }

                    @Override
                    public void onError(Object p0) {
                        // Forwards to the String overload by casting the argument.
                        a((String) p0);
                    }
                });
    }

    /**
     * Listener for the outcome of this font's downloads. A Font keeps no state beyond its ids,
     * so the manager's callback is not held here.
     */
    void addCallback(FontLoadCallback<Void, String> callback) {
    }

    /**
     * Get font name for display purposes
     *
     * @return the family name followed by the variation
     */
    public String getDisplayName() {
        AdobeTypekitManager typekitManager = AdobeTypekitManager.getInstance();
        // Joins two manager lookups with a space; for example, family name Foo and variation Bold
        // give "Foo Bold".
        return typekitManager.getFamilyName(familyId) + " " + typekitManager.getVariation(this);
    }

    public String getPostscriptName() {
        AdobeTypekitManager typekitManager = AdobeTypekitManager.getInstance();
        return typekitManager.getPostscriptName(this);
    }

    public String getVariation() {
        AdobeTypekitManager typekitManager = AdobeTypekitManager.getInstance();
        return typekitManager.getVariation(this);
    }

    /**
     * Remove the font from current selection list.
     */
    public void deactivate() {
        AdobeTypekitManager typekitManager = AdobeTypekitManager.getInstance();
        typekitManager.removeFont(fontId);
    }

    /**
     * Check if current font has been added into selection list
     *
     * @return <code>true</code> if the font is in current selection list, <code>false</code> otherwise
     */
    public boolean isActivated() {
        // Asks the manager on every call, so the answer reflects activations made elsewhere.
        return AdobeTypekitManager.getInstance().isSelected(fontId);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Font)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        Font other = (Font) o;
        // Ids match ignoring case, so fontId abc and ABC in the same family are equal.
        return (other.fontId.compareToIgnoreCase(this.fontId) == 0 &&
                other.familyId.compareToIgnoreCase(this.familyId) == 0);
    }

    @Override
    public int hashCode() {
        StringBuilder builder = new StringBuilder();
        // Hashes the concatenation of fontId and familyId with each character case-folded as equals does.
        builder.append(this.fontId).append(this.familyId);
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, Character.toLowerCase(Character.toUpperCase(builder.charAt(i))));
        }
        return builder.toString().hashCode();
    }

    @Override
    public String toString() {
        // Calls getDisplayName, so printing a Font queries the manager.
        return String.format(Locale.getDefault(), "%s %s (%s)", fontId, familyId, getDisplayName());
    }
}
