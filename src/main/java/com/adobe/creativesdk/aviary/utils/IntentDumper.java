/*
 * Logs an intent's action, data and extras.
 */
package com.adobe.creativesdk.aviary.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Holds the intent and log tag given at construction, and dump() can be called any number of
 * times.
 */
public class IntentDumper {
    private final Intent intent;
    private final String tag;

    public IntentDumper(Intent intent, String tag) {
        this.intent = intent;
        this.tag = tag;
    }

    public void dump() {
        // A null intent is logged as a line of its own, so callers can dump whatever they
        // received.
        if (intent == null) {
            Log.d(tag, "intent: null");
            return;
        }
        Log.d(tag, "action: " + intent.getAction() + ", data: " + intent.getData());
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each extra is logged through Bundle.get and string concatenation, which prints the
            // value's toString or "null".
            for (String key : extras.keySet()) {
                Log.d(tag, "extra " + key + ": " + extras.get(key));
            }
        }
    }
}
