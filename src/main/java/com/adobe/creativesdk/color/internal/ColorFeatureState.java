package com.adobe.creativesdk.color.internal;

public class ColorFeatureState {
    private static boolean enabled = false;

    /**
     * This method returns whether the feature is enabled.
     * @return true if the feature is enabled.
     */
    public static boolean isEnabled() {
        return enabled;
    }
}
