/*
 * A process-wide network switch held by a single eagerly built instance; it starts enabled.
 */
package com.adobe.creativesdk.foundation.storage;

/** Whether the storage code may use the network. */
public class StorageSettings {

    private static final StorageSettings INSTANCE = new StorageSettings();

    /**
     * Volatile, so a change made on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile boolean networkEnabled = true;

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }
}
