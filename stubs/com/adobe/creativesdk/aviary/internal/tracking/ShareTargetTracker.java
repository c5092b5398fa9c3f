/*
 * Stand-in for the analytics of share targets (analytics is not here): records nothing.
 */
package com.adobe.creativesdk.aviary.internal.tracking;

public final class ShareTargetTracker {
    private static final ShareTargetTracker INSTANCE = new ShareTargetTracker();

    public static ShareTargetTracker getInstance() {
        return INSTANCE;
    }

    public void trackShareTarget(String target) {
    }
}
