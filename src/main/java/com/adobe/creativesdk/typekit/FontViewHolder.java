/*
 * Base card holder that keeps the font or family it currently shows and the host whose destruction
 * stops all view updates. Subclasses load previews asynchronously and use isCurrentFont and
 * isCurrentFamily to drop results that arrive after the card was rebound or cleared. setLoading
 * and showNoPreview switch the card between spinner, font info and no-preview message.
 */
package com.adobe.creativesdk.typekit;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

/**
 * Base class for Font card holder.
 */

class FontViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = FontViewHolder.class.getSimpleName();

    protected Destroyable host;
    protected final View cardView;
    protected Font currentFont = null;
    protected FontFamily currentFamily = null;

    public FontViewHolder(View itemView, Destroyable host) {
        super(itemView);
        this.cardView = itemView.findViewById(ResourceIds.Id.card_view);
        this.host = host;
    }

    FontFamily getCurrentFamily() {
        return currentFamily;
    }

    /**
     * Puts the text up at once and swaps in the typeface when it arrives. On success the result is
     * dropped unless the font is still the current one, while an error only ends the loading
     * state.
     */
    protected void loadPreview(final Font font, final String text, final TextView preview) {
        if(host.isDestroyed()) {
            return;
        }

        preview.setText(text);
        preview.setIncludeFontPadding(!TypefaceLoader.isAsianFont(font.getFamily()));
        font.loadTypeface(text,
                new Font.FontLoadCallback<Typeface, String>() {
                    @Override
                    public void onError(Font font, String text) {
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(Font font, Typeface typeface) {

                        if (!isCurrentFont(font)) {
                            AdobeLogger.log(Level.WARN, TAG, "ignore stale cb");
                            return;
                        }
                        preview.setTypeface(typeface);
                        setLoading(false);
                    }
                });
    }

    /**
     * Always hides the no-preview message first; the spinner and info are toggled only when both
     * views exist in the layout.
     */
    protected void setLoading(boolean loading) {
        if(host.isDestroyed())  {
            return;
        }

        //hide no preview message
        View noPreviewView = itemView.findViewById(ResourceIds.Id.no_preview_message);
        if (noPreviewView != null)
            noPreviewView.setVisibility(View.GONE);

        View progress = itemView.findViewById(ResourceIds.Id.progress);
        View info = itemView.findViewById(ResourceIds.Id.font_info_layout);

        if (progress != null && info != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the info area's space reserved while the spinner
            // shows.
            info.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected boolean isCurrentFont(Font font) {
        return currentFont != null && currentFont.equals(font);
    }

    /**
     * A null current family, as after clearBinding, never matches, so callbacks for a cleared card
     * return early.
     */
    protected boolean isCurrentFamily(FontFamily family) {
        return currentFamily != null && currentFamily.equals(family);
    }

    /**
     * Unlike setLoading, this hides both spinner and info, leaving only the message; it does
     * nothing when the layout has no message view.
     */
    protected void showNoPreview() {
        if(host.isDestroyed())
            return;

        View noPreviewView = itemView.findViewById(ResourceIds.Id.no_preview_message);
        if (noPreviewView != null) {
            View progress = itemView.findViewById(ResourceIds.Id.progress);
            View info = itemView.findViewById(ResourceIds.Id.font_info_layout);
            progress.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
            noPreviewView.setVisibility(View.VISIBLE);
        }
    }

    protected void clearBinding() {
        this.currentFamily =  null;
        this.currentFont = null;
    }
}
