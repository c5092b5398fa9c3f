package com.adobe.creativesdk.typekit;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Observable;

/**
 * The shared browse state of the font browser: search query, sample text, sort order and the
 * family filters. Screens edit the single instance; getFilterString turns it into the query of
 * the families request, and setSampleText tells the observers with FILTER_CHANGED.
 */
public final class FontFamilyFilter extends Observable {
    public static final Integer FILTER_CHANGED = 1;

    public static final FontFamilyFilter instance = new FontFamilyFilter();

    public enum SortBy { FEATURED, NEWEST, NAME }

    /** In the order of the classification cells; the last value means any. */
    public enum Classification { sans_serif, serif, slab_serif, script, blackletter, mono, hand, decorative, any }

    public enum Width { condensed, normal, wide, any }

    public enum Height { low, regular, high, any }

    public enum Contrast { low, regular, high, any }

    public enum Capitals { standard, caps_only, any }

    public enum NumberStyle { lining, oldstyle, any }

    /** Weights the user chose among "light", "regular" and "heavy". */
    public static class WeightFilter {
        public final String[] names;

        public WeightFilter(String[] names) {
            this.names = names;
        }
    }

    public String searchQuery = "";
    public String sampleText = "";
    public SortBy sortBy = SortBy.FEATURED;
    public Classification classification = Classification.any;
    public WeightFilter weights;
    public Width width = Width.any;
    public Height height = Height.any;
    public Contrast contrast = Contrast.any;
    public Capitals capitals = Capitals.any;
    public NumberStyle numberStyle = NumberStyle.any;

    private FontFamilyFilter() {
    }

    public void setSampleText(String text) {
        sampleText = text == null ? "" : text;
        setChanged();
        notifyObservers(FILTER_CHANGED);
    }

    public boolean hasActiveFilters() {
        return classification != Classification.any || weights != null || width != Width.any
                || height != Height.any || contrast != Contrast.any || capitals != Capitals.any
                || numberStyle != NumberStyle.any;
    }

    public boolean isSearchActive() {
        return !TextUtils.isEmpty(searchQuery);
    }

    public void reset() {
        searchQuery = "";
        sortBy = SortBy.FEATURED;
        classification = Classification.any;
        weights = null;
        width = Width.any;
        height = Height.any;
        contrast = Contrast.any;
        capitals = Capitals.any;
        numberStyle = NumberStyle.any;
        setSampleText("");
    }

    /**
     * The query string of the families request, e.g. "sort=name&classification=serif"; empty when
     * nothing is set (featured order, no search, no filter).
     */
    public String getFilterString() {
        StringBuilder query = new StringBuilder();
        append(query, "sort", sortBy, SortBy.FEATURED);
        if (isSearchActive()) {
            try {
                query.append("&search=").append(URLEncoder.encode(searchQuery, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        append(query, "classification", classification, Classification.any);
        if (weights != null) {
            query.append("&weight=").append(TextUtils.join(",", weights.names));
        }
        append(query, "width", width, Width.any);
        append(query, "x_height", height, Height.any);
        append(query, "contrast", contrast, Contrast.any);
        append(query, "capitals", capitals, Capitals.any);
        append(query, "numerals", numberStyle, NumberStyle.any);
        return query.length() > 0 ? query.substring(1) : "";
    }

    private static void append(StringBuilder query, String key, Enum<?> value, Enum<?> any) {
        if (value != any) {
            query.append('&').append(key).append('=').append(value.name().toLowerCase());
        }
    }
}
