package com.adobe.creativeapps.gathercorelibrary.capture;

import android.content.Intent;

/** Reads the capture message that an intent carries. */
public class GatherCaptureMessageFactory {

    private static final GatherCaptureMessageFactory INSTANCE = new GatherCaptureMessageFactory();

    public static GatherCaptureMessageFactory getInstance() {
        return INSTANCE;
    }

    public GatherCaptureMessage getMessageFromIntent(Intent intent) {
        return new GatherCaptureMessage(intent);
    }
}
