/*
 * Reads the capture message out of an intent: null when the intent carries none (no action type).
 */
package com.adobe.creativeapps.gathercorelibrary.capture;

import android.content.Intent;

public class GatherCaptureMessageFactory {
    private static final GatherCaptureMessageFactory instance = new GatherCaptureMessageFactory();

    public static GatherCaptureMessageFactory getInstance() {
        return instance;
    }

    public GatherCaptureMessage fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(GatherCaptureMessage.KEY_ACTION_TYPE)) {
            return null;
        }
        return new GatherCaptureMessage(intent);
    }
}
