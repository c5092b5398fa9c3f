/*
 * Stand-in for the analytics SDK's action tracker (analytics is not rebuilt): a(action, data)
 * sends nothing.
 */
package com.adobe.mobile;

import java.util.Map;

public final class c {
    private c() {
    }

    /** trackAction */
    public static void a(String action, Map<String, Object> data) {
    }
}
