package com.adobe.creativesdk.color.internal.util;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A Bundle keyed by the constants of an enum. Wrapping a bundle reads and writes that bundle
 * itself; a missing bundle becomes an empty one.
 */
public class BundleWrapper<K extends Enum> {
    private final Bundle bundle;

    public BundleWrapper() {
        this(null);
    }

    public BundleWrapper(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String get(K key) {
        return bundle.getString(key.name());
    }

    public void put(K key, String value) {
        bundle.putString(key.name(), value);
    }

    /** The list of values stored under the key, or null. */
    public ArrayList<String> getValues(K key) {
        return bundle.getStringArrayList(key.name());
    }

    public Bundle toBundle() {
        return bundle;
    }
}
