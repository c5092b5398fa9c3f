/*
 * Collects ints in a hash set, so adding a duplicate has no effect.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import java.util.HashSet;

public class IdSet {
    private HashSet<Integer> values = new HashSet<Integer>();

    public void add(int object) {
        values.add(object);
    }
}
