/*
 * Holds the views of one synced-font card and fills them asynchronously from a Font. The
 * constructor creates the card's SwipeDeleteController and sets the host before binding the view,
 * since binding computes a pivot from the host's context. bindItem records the current font and
 * family, then starts a font download for the name and a family sync for the preview text. Each
 * callback first checks that the holder still shows that font or family, because holders are
 * recycled while requests are in flight.
 */
package com.adobe.creativesdk.typekit;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

class SyncedFontViewHolder extends FontViewHolder  {
    private final static String TAG4 = SyncedFontViewHolder.class.getSimpleName();
    TextView fontNameView;
    TextView fontPreviewView;
    SwipeDeleteController swipeController;




    public SyncedFontViewHolder(View itemView, PersistentState host, Destroyable callbacks) {
        super(itemView, callbacks);

        this.fontNameView = (TextView) itemView.findViewById(ResourceIds.Id.font_name);
        this.fontPreviewView = (TextView) itemView.findViewById(ResourceIds.Id.font_preview);
        this.swipeController = new SwipeDeleteController(itemView.getContext());
        swipeController.setHost(host);
        swipeController.bindView(itemView);

    }

    private void bindFontPreview(final Font font) {
        this.currentFamily = font.getFamily();
        // Asian families take a separate sample-size dimension; both sizes are read in pixels and
        // applied as COMPLEX_UNIT_PX, so no extra scaling happens.
        if (TypefaceLoader.isAsianFont(currentFamily)) {
            fontPreviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(ResourceIds.Dimen.font_sample_card_asian_lang_size));
        } else {
            fontPreviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(ResourceIds.Dimen.font_sample_card_size));
        }

        currentFamily.sync(new FontFamily.FontFamilyCallback<Void, String>() {
            @Override
            public void onSuccess(FontFamily key, Void result) {

                // A sync result for a family this holder no longer shows is dropped, so a slow
                // response cannot overwrite a newer card's preview.
                if(isCurrentFamily(key)) {
                    final String familyName = key.getPreviewText();
                    loadPreview(font, familyName, fontPreviewView);
                }

            }

            @Override
            public void onError(FontFamily key, String error) {
                com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.ERROR, TAG4, "error in family sync: " + error);
                if (isCurrentFamily(key)) {
                    showNoPreview();
                }
            }
        });
    }

    public void bindItem(final Font font) {
        // Clears the previous binding before currentFont is replaced, so later callbacks compare
        // against the new font.
        clearBinding();

        this.currentFont = font;
        font.downloadFont(new Font.FontLoadCallback() {
            @Override
            public void onSuccess(Font key, Object result) {

                // A holder rebound before the download finished keeps the newer font's name.
                if(!isCurrentFont(key)) {
                    com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.WARN, TAG4, "ignore stale callback");
                    return;
                }

                fontNameView.setText(key.getDisplayName());
            }

            @Override
            public void onError(Font key, Object error) {
                com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.ERROR, TAG4, "error in syncFontInfo " + key.fontId);
            }

        });


        bindFontPreview(font);
    }

    public SwipeDeleteController getSwipeController() {
        return swipeController;
    }

}
