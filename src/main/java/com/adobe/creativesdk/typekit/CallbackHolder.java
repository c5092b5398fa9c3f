/*
 * Wraps one FontFamily in a final field named payload.
 */
package com.adobe.creativesdk.typekit;

class CallbackHolder {
    public final FontFamily payload;

    public CallbackHolder(FontFamily callback) {
        this.payload = callback;
    }
}
