package com.adobe.android.common.util;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of long ids: a(id) adds one, b(id) tells whether it was added.
 */
public class c {
    private final Set<Long> ids = new HashSet<>();

    public synchronized void a(long id) {
        ids.add(id);
    }

    public synchronized boolean b(long id) {
        return ids.contains(id);
    }
}
