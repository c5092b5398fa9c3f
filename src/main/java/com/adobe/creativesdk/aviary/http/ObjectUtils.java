/*
 * Null-safe equality and hashing for the value classes of this package.
 */
package com.adobe.creativesdk.aviary.http;

final class ObjectUtils {
    private ObjectUtils() {
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static int hash(int seed, Object value) {
        return seed * 37 + (value != null ? value.hashCode() : 0);
    }
}
