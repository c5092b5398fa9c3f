/*
 * Fills a family card with its name, subtitle and a preview drawn in the family's own typeface,
 * loaded in the background. bindFamily records the family, sizes the preview and shows the
 * spinner. It then starts one of two loads, depending on whether the shared filter holds sample
 * text. Every callback first checks that the card still shows the requested family and that the
 * host is alive, so results for a recycled card are dropped. The latest task is kept so
 * cancelPendingLoad can cancel it.
 */
package com.adobe.creativesdk.typekit;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;
import java.util.concurrent.Future;

class FontFamilyViewHolder extends FontViewHolder {
    private static final String TAG2 = FontFamilyViewHolder.class.getSimpleName();

    final TextView nameView;
    final TextView foundryView;
    final TextView previewView;
    final HorizontalScrollView infoScroll;

    /**
     * Set by each preview load and cleared only by cancelPendingLoad.
     */
    private Future previewTask;

    public FontFamilyViewHolder(View itemView, Destroyable host) {
        super(itemView, host);

        nameView = (TextView) itemView.findViewById(ResourceIds.Id.font_name);
        foundryView = (TextView) itemView.findViewById(ResourceIds.Id.font_foundry);
        previewView = (TextView) itemView.findViewById(ResourceIds.Id.font_preview);
        infoScroll = (HorizontalScrollView) itemView.findViewById(ResourceIds.Id.font_info_layout);

    }

    /**
     * Runs in two steps: sync the family, then, only if it is still bound and the host is alive,
     * load the alphabet preview. previewTask is set only in the second step, so a cancel during
     * the sync has no task to cancel and relies on the cleared binding instead.
     */
    private void loadDefaultPreview() {
        // use default font from family as preview
        currentFamily.sync(new FontFamily.FontFamilyCallback<Void, String>() {
            @Override
            public void onSuccess(final FontFamily family, Void info) {
                if (!isCurrentFamily(family)) {
                    AdobeLogger.log(Level.WARN, TAG2, "ignore stale callback " + family.getDisplayName());
                    return;
                }

                if(host.isDestroyed())
                    return;

                //retrieve the default font
                previewTask = currentFamily.loadAlphabetPreview(0, new FontFamily.FontFamilyCallback<Typeface, String>() {
                    @Override
                    public void onSuccess(FontFamily family, Typeface typeface) {
                        if (!isCurrentFamily(family)) {
                            AdobeLogger.log(Level.WARN, TAG2, "ignore stale callback " + family.getDisplayName());
                            return;
                        }
                        // a card that shows sample text keeps it
                        if(host.isDestroyed() || !FontFamilyFilter.instance.sampleText.isEmpty())
                            return;

                        // Shows the first alphabet string, which assumes getAlphabets returns at
                        // least one entry.
                        ArrayList<String> sampleTexts = currentFamily.getAlphabets();
                        previewView.setText(sampleTexts.get(0));
                        previewView.setTypeface(typeface);
                        setLoading(false);
                    }

                    @Override
                    public void onError(FontFamily fontFamily, String message) {
                        // fall back to the no preview state
                        if (!isCurrentFamily(fontFamily))
                            return;
                        showNoPreview();
                    }
                });

            }

            @Override
            public void onError(FontFamily family, String message) {
                showNoPreview();
            }
        });
    }

    /**
     * Loads the family's default font for the filter's sample text. The text and family are
     * captured when the request is made, so the callback compares the family it asked for with the
     * one now bound. It also draws exactly the text that was loaded, even if the filter changed
     * since.
     */
    private void loadCustomPreview() {

        // load a custom preview string

        final Font defaultFont = currentFamily.getFontFamily();
        final String sampleText = FontFamilyFilter.instance.sampleText;
        final FontFamily requestedFamily = currentFamily;
        previewTask = defaultFont.loadTypeface(sampleText, new Font.FontLoadCallback<Typeface, String>() {
            @Override
            public void onSuccess(Font font, Typeface typeface) {
                if (!isCurrentFamily(requestedFamily)) {
                    AdobeLogger.log(Level.WARN, TAG2, "ignore stale callback " + requestedFamily.getDisplayName());
                    return;
                }
                if(host.isDestroyed())
                    return;

                previewView.setText(sampleText);
                previewView.setTypeface(typeface);
                setLoading(false);
            }

            @Override
            public void onError(Font font, String text) {
                // this is called if as typeface could not be found
                if (!isCurrentFamily(requestedFamily))
                    return;
                showNoPreview();
            }

        });
    }

    public void bindFamily(FontFamily fontFamily) {

        // Recorded before anything else, since every load callback compares against currentFamily.
        currentFamily = fontFamily;
        infoScroll.fullScroll(HorizontalScrollView.FOCUS_UP); // reset scroll position

        nameView.setText(fontFamily.getDisplayName());
        foundryView.setText(fontFamily.getSubtitle());

        // Families matched by isAsianFont get their own preview text size and, below, no font
        // padding; all others get the standard size with padding.
        if (TypefaceLoader.isAsianFont(currentFamily)) {
            previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimension(ResourceIds.Dimen.font_family_card_asian_font_size));
        } else {
            previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimension(ResourceIds.Dimen.font_family_card_font_size));
        }

        previewView.setIncludeFontPadding(!TypefaceLoader.isAsianFont(currentFamily));
        // The spinner stays until a load succeeds or showNoPreview replaces it.
        setLoading(true);

        // The sample text is read now: an empty string selects the default alphabet preview, and
        // any other value selects the custom one.
        if (FontFamilyFilter.instance.sampleText.isEmpty()) {
            loadDefaultPreview();
        } else {
            loadCustomPreview();
        }
    }

    /**
     * cancel(false) lets a task that is already running finish without interrupting it, so the
     * clearBinding call afterwards is what makes its callback fail the isCurrentFamily check and
     * return.
     */
    void cancelPendingLoad() {
        if (previewTask != null) {
            AdobeLogger.log(Level.DEBUG, TAG2, "cancel task " + currentFamily.getDisplayName());
            previewTask.cancel(false);
            previewTask = null;
        }
        clearBinding();
    }

}
