package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

/** A mutable count that inner classes can share. */
public class Counter {
    public int value;
}
