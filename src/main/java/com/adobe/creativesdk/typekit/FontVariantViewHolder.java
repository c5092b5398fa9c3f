/*
 * Binds one font variant to a list row. bind resets the row, chooses between the sync icon and the
 * checkbox, and downloads the font; only after the download does bindPreview fill the row and load
 * the family preview and sample text. In normal mode the sync icon toggles activation directly,
 * and the checkbox reports toggles to the listener passed to bind. In pick mode the sync controls
 * are hidden, and tapping the preview wraps the font in a LoggerHolder. Asynchronous results are
 * dropped when the row now shows another font or family, or when the host reports itself
 * destroyed.
 */
package com.adobe.creativesdk.typekit;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;

class FontVariantViewHolder extends FontViewHolder {
    private static final String TAG3 = FontFamilyViewHolder.class.getSimpleName();
    private TextView nameView;
    private TextView previewView;
    private ImageView syncIcon;
    private FontVariantAdapter.VariantListener selectionListener;
    private CheckBox syncCheckBox;
    /**
     * Fixed at construction and decides which listeners are installed, so a holder never switches
     * between picking and syncing.
     */
    private final boolean pickMode;
    // suppresses the check listener while the checkbox is set from code
    private boolean suppressCheckEvents = false;

    public FontVariantViewHolder(View itemView, Destroyable host, boolean pickMode) {
        super(itemView, host);

        this.nameView = (TextView) itemView.findViewById(R.id.font_style);
        this.previewView = (TextView) itemView.findViewById(R.id.font_style_preview);
        this.syncIcon = (ImageView) itemView.findViewById(R.id.font_sync_status);
        this.syncCheckBox = (CheckBox) itemView.findViewById(R.id.style_sync_select);
        this.pickMode = pickMode;
        if (!this.pickMode) {
            // Toggles activation directly against the manager's current state, independent of any
            // batch edit; the icon image is set in bindPreview, not here.
            syncIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentFont != null) {
                        if (!currentFont.isActivated()) {
                            currentFont.activate(null, null);
                        } else {
                            currentFont.deactivate();
                        }
                    }
                }
            });

            syncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ignores changes made from code while the flag is set, and rows bound without
                    // a listener.
                    if (!suppressCheckEvents && selectionListener != null) {
                        selectionListener.onVariantToggled(currentFont, isChecked);
                    }
                }
            });
        } else {
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps currentFont in a LoggerHolder, the type that
                    // TypekitFontInfoActivity.onEvent accepts.
                    de.greenrobot.event.EventBus.getDefault().post(new LoggerHolder(currentFont));
                }
            });

            // Pick mode hides the sync icon and makes it unclickable; bind then leaves both
            // controls alone.
            syncIcon.setVisibility(View.GONE);
            syncIcon.setClickable(false);
        }
    }

    private void bindPreview() {
        // Green check for activated fonts, download cloud otherwise.
        if (currentFont.isActivated()) {
            com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.DEBUG, TAG3,
                    "font in Selection list! " + currentFont.fontId);
            syncIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
        } else {
            syncIcon.setImageResource(R.drawable.ic_cloud_download_blue_24dp);
        }
        // The flag brackets setChecked so this programmatic change does not reach
        // selectionListener as a user toggle.
        suppressCheckEvents = true;
        this.syncCheckBox.setChecked(this.currentFont.isActivated());
        suppressCheckEvents = false;
        this.nameView.setText(currentFont.getVariation());

        // currentFamily is replaced before the async preview load, so isCurrentFamily can reject
        // results for a family the row no longer shows.
        currentFamily = currentFont.getFamily();
        currentFamily.sync(new FontFamily.FontFamilyCallback<Void, String>() {
            @Override
            public void onError(FontFamily family, String error) {
                setLoading(false);
            }

            @Override
            public void onSuccess(FontFamily family, Void result) {
                if (!isCurrentFamily(family)) {
                    com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.WARN, TAG3,
                            "!current font family : get preview");
                    return;
                }

                // The filter's sample text takes priority. Only when it is empty is the family's
                // first pangram used, and with no pangrams the preview is not loaded.
                String sampleText = FontFamilyFilter.instance.sampleText;
                String previewText = sampleText;
                if (TextUtils.isEmpty(previewText)) {
                    ArrayList<String> demoText = family.getPangrams();
                    if (demoText == null || demoText.isEmpty()) {
                        com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.ERROR, TAG3,
                                "pangrams NULL");
                        setLoading(false);
                        return;
                    }
                    previewText = demoText.get(0);
                }
                loadPreview(currentFont, previewText, previewView);
            }
        });
    }

    public void bind(Font f, boolean selMode, FontVariantAdapter.VariantListener selectionListener, final Boolean checked) {
        this.clearBinding();

        this.selectionListener = selectionListener;
        // The new font is stored before downloadFont starts, so isCurrentFont in the callback
        // compares against it.
        this.currentFont = f;
        // Outside pick mode, selMode decides the visible control: the checkbox in selection mode,
        // the sync icon otherwise.
        if (!pickMode) {
            if (selMode) {
                syncCheckBox.setVisibility(View.VISIBLE);
                syncIcon.setVisibility(View.GONE);
            } else {
                syncIcon.setVisibility(View.VISIBLE);
                syncCheckBox.setVisibility(View.GONE);
            }
        }
        // Loading is cleared here only when the download fails; on success, work continues in
        // bindPreview.
        setLoading(true);
        this.currentFont.downloadFont(new Font.FontLoadCallback<Void, String>() {
            @Override
            public void onSuccess(Font font, Void result) {
                if (!isCurrentFont(font)) {
                    com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger.log(Level.WARN, TAG3,
                            "!current font : sync font");
                    return;
                }

                // Skips binding when the host reported itself destroyed while the download ran.
                if (!host.isDestroyed()) {
                    bindPreview();
                    // A non-null checked replaces the box state that bindPreview set from
                    // isActivated; null keeps that state.
                    if (checked != null) {
                        suppressCheckEvents = true;
                        syncCheckBox.setChecked(checked);
                        suppressCheckEvents = false;
                    }
                }
            }

            @Override
            public void onError(Font font, String error) {
                setLoading(false);
            }
        });
    }
}
