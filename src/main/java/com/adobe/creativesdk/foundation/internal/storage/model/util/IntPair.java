/*
 * Holds two ints fixed at construction, with no accessor to read them.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

public class IntPair {
    private int first;
    private int second;

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }
}
