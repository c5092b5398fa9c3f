package com.adobe.android.common.util;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of long ids: add(id) adds one, contains(id) tells whether it was added.
 */
public class IdSet {
    private final Set<Long> ids = new HashSet<>();

    public synchronized void add(long id) {
        ids.add(id);
    }

    public synchronized boolean contains(long id) {
        return ids.contains(id);
    }
}
